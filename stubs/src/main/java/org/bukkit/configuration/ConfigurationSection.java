// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigurationSection {
    @NotNull Set<String> getKeys(boolean deep);

    @NotNull Map<String, Object> getValues(boolean deep);

    boolean contains(@NotNull String path, boolean ignoreDefault);

    @NotNull String getName();

    @Nullable Configuration getRoot();

    @Nullable ConfigurationSection getParent();

    @Nullable Object get(@NotNull String path);

    @Nullable Object get(@NotNull String path, @Nullable Object def);

    void set(@NotNull String path, @Nullable Object value);

    @NotNull ConfigurationSection createSection(@NotNull String path);

    @Nullable String getString(@NotNull String path);

    boolean getBoolean(@NotNull String path, boolean def);

    @Nullable ConfigurationSection getConfigurationSection(@NotNull String path);

    boolean isConfigurationSection(@NotNull String path);

    @NotNull List<String> getComments(@NotNull String path);

    @NotNull List<String> getInlineComments(@NotNull String path);

    void setComments(@NotNull String path, @Nullable List<String> comments);

    void setInlineComments(@NotNull String path, @Nullable List<String> comments);
}

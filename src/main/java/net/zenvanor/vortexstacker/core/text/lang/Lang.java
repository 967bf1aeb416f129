/*
 * Loads the plugin's messages from lang.yml and answers lookups by key, using the jar's bundled
 * copy for keys the user file lacks. load must run first: it records the plugin, writes the
 * bundled file out if none exists, and calls reload. reload rereads both files and rebuilds the
 * static placeholders that AdventureUtils applies. The helpers at the end build translatable names
 * for mobs, items and blocks.
 */
package net.zenvanor.vortexstacker.core.text.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Messages from {@code lang.yml} in the data folder; keys missing there fall back to the jar's copy.
 */
public final class Lang {

    private static final String FILE_NAME = "lang.yml";
    private static final String STATIC_SECTION = "Static Placeholders";

    /**
     * Read on every formatComponent call; the copy-on-write list can be iterated while reload
     * replaces its contents.
     */
    public static final List<MiniMessagePlaceholder> staticPlaceholders = new CopyOnWriteArrayList<>();

    private static JavaPlugin plugin;
    /**
     * Both configs start empty, so lookups before load return the fallback.
     */
    private static YamlConfiguration messages = new YamlConfiguration();
    private static YamlConfiguration defaults = new YamlConfiguration();

    private Lang() {
    }

    public static void load(JavaPlugin owner) {
        plugin = owner;
        File file = new File(owner.getDataFolder(), FILE_NAME);
        // The bundled file is copied only when none exists, so a user's edited file is never
        // overwritten.
        if (!file.exists()) {
            try (InputStream in = owner.getResource(FILE_NAME)) {
                if (in != null) {
                    owner.getDataFolder().mkdirs();
                    Files.copy(in, file.toPath());
                }
            } catch (IOException e) {
                owner.getLogger().log(Level.WARNING, "Could not write " + FILE_NAME, e);
            }
        }
        reload();
    }

    public static void reload() {
        // Does nothing until load has recorded the plugin.
        if (plugin == null) return;
        // Built fresh on each reload, so keys removed from a file stop resolving.
        defaults = new YamlConfiguration();
        try (InputStream in = plugin.getResource(FILE_NAME)) {
            if (in != null) {
                defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            plugin.getLogger().log(Level.WARNING, "Could not read the bundled " + FILE_NAME, e);
        }
        File file = new File(plugin.getDataFolder(), FILE_NAME);
        messages = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();

        List<MiniMessagePlaceholder> placeholders = new ArrayList<>();
        // Bundled entries are read first and user entries second, so a user entry replaces a
        // bundled one with the same name.
        readStaticPlaceholders(defaults, placeholders);
        readStaticPlaceholders(messages, placeholders);
        staticPlaceholders.clear();
        staticPlaceholders.addAll(placeholders);
    }

    private static void readStaticPlaceholders(YamlConfiguration config, List<MiniMessagePlaceholder> into) {
        ConfigurationSection section = config.getConfigurationSection(STATIC_SECTION);
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            String value = section.getString(key);
            if (value == null) continue;
            // Names are compared ignoring case because MiniMessagePlaceholder lower-cases them,
            // e.g. Prefix in the user file replaces a bundled prefix.
            into.removeIf(p -> p.getName().equalsIgnoreCase(key));
            into.add(new MiniMessagePlaceholder(key, value));
        }
    }

    public static void send(CommandSender sender, String key, MiniMessagePlaceholder... placeholders) {
        String message = getString(key);
        // A key whose text is empty sends nothing, so setting a message to "" silences it.
        if (message.isEmpty()) return;
        sender.sendMessage(AdventureUtils.formatComponent(message, placeholders));
    }

    /**
     * The raw MiniMessage text of a key; the key itself when lang.yml has no such entry.
     */
    public static String getString(String key) {
        // A missing entry is shown as its key rather than as nothing.
        return getString(key, key);
    }

    public static String getString(String key, String fallback) {
        Object value = messages.get(key);
        if (value == null) value = defaults.get(key);
        // A key that names a section instead of a value also gives the fallback.
        if (value == null || value instanceof ConfigurationSection) return fallback;
        if (value instanceof List<?> lines) {
            // A list becomes one string with a line break between entries, e.g. [a, b] gives
            // "a\nb".
            return String.join("\n", lines.stream().map(String::valueOf).toList());
        }
        return String.valueOf(value);
    }

    public static String replaceStaticPlaceholders(String text) {
        // Text without any '<' can hold no placeholder, so it is returned at once.
        if (text == null || text.indexOf('<') < 0) return text;
        for (MiniMessagePlaceholder placeholder : staticPlaceholders) {
            if (placeholder.getValue() != null) {
                // A plain text replace on the lower-cased name, so "<prefix>" is replaced but
                // "<Prefix>" is not.
                text = text.replace("<" + placeholder.getName() + ">", placeholder.getValue());
            }
        }
        return text;
    }

    public static List<String> replaceStaticPlaceholders(List<String> lines) {
        List<String> result = new ArrayList<>(lines.size());
        for (String line : lines) {
            result.add(replaceStaticPlaceholders(line));
        }
        return result;
    }

    public static Component translateMobNameComponent(EntityType type) {
        // These two constant names differ from their translation keys and are mapped by hand;
        // every other type uses its lower-cased name, e.g. ZOMBIE gives entity.minecraft.zombie.
        String key = switch (type.name()) {
            case "MUSHROOM_COW" -> "mooshroom";
            case "SNOWMAN" -> "snow_golem";
            default -> type.name().toLowerCase(Locale.ROOT);
        };
        return Component.translatable("entity.minecraft." + key);
    }

    public static Component translateItemNameComponent(Material material) {
        // E.g. DIAMOND_SWORD gives item.minecraft.diamond_sword; block names below use the block.
        // prefix instead.
        return Component.translatable("item.minecraft." + material.name().toLowerCase(Locale.ROOT));
    }

    public static Component translateBlockNameComponent(Material material) {
        return Component.translatable("block.minecraft." + material.name().toLowerCase(Locale.ROOT));
    }
}

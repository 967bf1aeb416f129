/*
 * Holds the per-mob settings loaded from mobs.yml, keyed by entity type name, and turns an entity
 * type into a display name. Name lookup goes through getDisplayNameComponent, which picks a custom
 * name from the settings, a client translation, or a title-cased enum name, in that order. On
 * load, every spawnable living type missing from the map gets an enabled default entry, and the
 * file is saved only if at least one was added.
 */
package net.zenvanor.vortexstacker.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.zenvanor.vinject.annotation.lifecycle.OnLoad;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vinject.di.DependencyRepository;
import net.zenvanor.vortexstacker.config.item.MobSetting;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.lang.Lang;

import org.bukkit.entity.EntityType;

@YamlConfiguration(file = "mobs.yml")
@Getter
public class MobsConfig {

    @Key("Mobs")
    private Map<String, MobSetting> mobs;

    public MobsConfig() {
        this.mobs = new HashMap<>();
    }

    /**
     * Keys are EntityType.name() values such as "ZOMBIE", so an unknown type or a null map both
     * yield null.
     */
    public MobSetting getSettings(EntityType type) {
        if (mobs == null) return null;
        return mobs.get(type.name());
    }

    /**
     * A Component result is turned into a MiniMessage string, so callers always get text;
     * otherwise the result is already a String.
     */
    public String getDisplayName(EntityType type) {
        Object name = getDisplayNameComponent(type);
        if (name instanceof Component comp) {
            return AdventureUtils.toMiniMessage(comp);
        }
        return (String) name;
    }

    /**
     * Auto-translation is on only when a MobConfig dependency is registered and reports it
     * enabled; a missing MobConfig means no translation.
     */
    public Object getDisplayNameComponent(EntityType type) {
        MobConfig mobConfig = DependencyRepository.getInstance().getDependencyOrNull(MobConfig.class);
        return getDisplayNameComponent(type, mobConfig != null && mobConfig.isAutoTranslateNames());
    }

    /**
     * The result is either a String or whatever Lang.translateMobNameComponent returns, which is
     * why the return type is Object.
     */
    public Object getDisplayNameComponent(EntityType type, boolean autoTranslate) {
        MobSetting setting = getSettings(type);
        if (setting != null && setting.getDisplayName() != null && !setting.getDisplayName().isEmpty()) {
            String defaultName = formatEnumName(type.name());
            // A configured name equal to the generated one, such as "Cave Spider" for CAVE_SPIDER,
            // counts as unchanged and falls through to translation when that is on.
            boolean isDefault = setting.getDisplayName().equals(defaultName);
            // A custom name always wins; the default name gives way to the client translation
            if (!isDefault || !autoTranslate) {
                return setting.getDisplayName();
            }
        }

        if (autoTranslate) {
            return Lang.translateMobNameComponent(type);
        }
        return formatEnumName(type.name());
    }

    /**
     * Lowercases, splits on underscores and capitalises each part, so "CAVE_SPIDER" becomes "Cave
     * Spider"; empty parts from doubled underscores stay empty.
     */
    public String formatEnumName(String name) {
        return Arrays.stream(name.toLowerCase().split("_"))
                .map(s -> s.isEmpty() ? "" : s.substring(0, 1).toUpperCase() + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    @OnLoad
    public void checkAndPopulateMissingMobs() {
        boolean changed = false;
        for (EntityType type : EntityType.values()) {
            // Only types that are both spawnable and alive get entries, so non-mob entities never
            // appear in the file.
            if (type.isSpawnable() && type.isAlive()) {
                if (!mobs.containsKey(type.name())) {
                    MobSetting setting = new MobSetting();
                    setting.setEnabled(true);
                    setting.setMaxStackSize(-1);
                    setting.setCustomLootEnabled(true);
                    mobs.put(type.name(), setting);
                    changed = true;
                }
            }
        }
        // Saving only on change avoids rewriting a file that already lists every type.
        if (changed) {
            ConfigurationContainer.getInstance().saveConfig(MobsConfig.class);
        }
    }
}

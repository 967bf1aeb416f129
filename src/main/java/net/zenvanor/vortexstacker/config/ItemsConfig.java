/*
 * Maps material names to per-item settings loaded from items.yml and resolves the display name for
 * each material. getDisplayNameComponent chooses an explicit configured name, a client-language
 * translation or a title-cased enum name, and getDisplayName turns that choice into a MiniMessage
 * string. On load, each item material missing from the map gets a default entry, and the file is
 * then saved back.
 */
package net.zenvanor.vortexstacker.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

import net.zenvanor.vinject.annotation.lifecycle.OnLoad;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vinject.di.DependencyRepository;
import net.zenvanor.vortexstacker.config.item.ItemSetting;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.lang.Lang;

import org.bukkit.Material;

@YamlConfiguration(file = "items.yml")
@Getter
public class ItemsConfig {

    @Key("Items")
    private Map<String, ItemSetting> items = new HashMap<>();

    /**
     * The map is keyed by the enum constant name, so a material with no entry, or a null map,
     * yields null.
     */
    public ItemSetting getSettings(Material material) {
        if (items == null) return null;
        return items.get(material.name());
    }

    /**
     * A translated name arrives as an Adventure Component and is serialized to MiniMessage, while
     * any other result is already a String.
     */
    public String getDisplayName(Material material) {
        Object name = getDisplayNameComponent(material);
        if (name instanceof net.kyori.adventure.text.Component) {
            return AdventureUtils.toMiniMessage((net.kyori.adventure.text.Component) name);
        }
        return (String) name;
    }

    public Object getDisplayNameComponent(Material material) {
        ItemSetting setting = getSettings(material);
        ItemConfig itemConfig = DependencyRepository.getInstance().getDependencyOrNull(ItemConfig.class);
        
        // If explicit name is set and it's not just the formatted default, use it
        if (setting != null && setting.getDisplayName() != null && !setting.getDisplayName().isEmpty()) {
            String defaultName = formatEnumName(material.name());
            boolean isDefault = setting.getDisplayName().equals(defaultName);
            boolean autoTranslate = itemConfig != null && itemConfig.isAutoTranslateNames();
            
            // If it's NOT the default, or if auto-translation is NOT enabled, use the setting
            if (!isDefault || !autoTranslate) {
                return setting.getDisplayName();
            }
        }

        // Falling back to translation if enabled in ItemConfig
        if (itemConfig != null && itemConfig.isAutoTranslateNames()) {
            if (material.isBlock()) {
                return Lang.translateBlockNameComponent(material);
            }
            return Lang.translateItemNameComponent(material);
        }

        // Fallback to manual formatting
        return formatEnumName(material.name());
    }

    /**
     * Lowercases the name, splits it on underscores and capitalizes each part, so IRON_BLOCK
     * becomes "Iron Block". An empty part from a doubled underscore stays empty and leaves an
     * extra space.
     */
    public String formatEnumName(String name) {
        return Arrays.stream(name.toLowerCase().split("_"))
                .map(s -> s.isEmpty() ? "" : s.substring(0, 1).toUpperCase() + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    @OnLoad
    public void checkAndPopulateMissingItems() {
        // Iterate through all materials and check if they are in the items map
        boolean changed = false;
        for (Material material : Material.values()) {
            // Non-item materials and air get no entry, and each added entry is enabled with a max
            // stack size of -1.
            if (!material.isItem() || material.isAir()) continue;
            
            if (!items.containsKey(material.name())) {
                ItemSetting setting = new ItemSetting();
                setting.setEnabled(true);
                setting.setMaxStackSize(-1);
                
                items.put(material.name(), setting);
                changed = true;
            }
        }
        
        // The file is written only when at least one entry was added, so an items.yml that already
        // lists every material is not rewritten.
        if (changed) {
           // Save back to items.yml
           ConfigurationContainer.getInstance().saveConfig(ItemsConfig.class);
        }
    }
}

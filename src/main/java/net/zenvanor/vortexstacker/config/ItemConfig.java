/*
 * Holds the item-stacking settings from the Modules.Items section of config.yml: the stacked name
 * format, name translation, non-stackable items, and item and world exclusions. Lombok supplies a
 * getter for each field except the auto-translate flag, which has a hand-written getter.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vortexstacker.PlatformSupport;

import org.bukkit.Material;

@YamlConfiguration(file = "config.yml")
@Getter
public class ItemConfig {

    @Comment("Enable or disable the Items module.")
    @Key("Modules.Items.Enabled")
    private boolean enabled = true;

    @Comment({"The format of the stacked item name. Placeholders: <type>, <amount>.",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render."})
    @Key("Modules.Items.Name Format")
    private String nameFormat = "<primary-color><type> <gradient:#9200B7:#137FFF>x<amount></gradient>";

    @Comment({"If true, item names will be automatically translated based on client language.",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render.",
            "Note: Spigot has no API for per-client translation here, so this is always forced to false on Spigot."})
    @Key("Modules.Items.Auto Translate Names")
    private boolean autoTranslateNames = true;

    /**
     * Because a method with this name exists, Lombok does not generate its own, so every caller
     * gets the stored flag ANDed with platform support. If the flag is true on a platform where
     * supportsAutoTranslation returns false, this returns false.
     */
    public boolean isAutoTranslateNames() {
        return autoTranslateNames && PlatformSupport.supportsAutoTranslation();
    }

    @Comment("Enable stacking for non-stackable items such as tools and armor")
    @Key("Modules.Items.Stack Non Stackable Items")
    private boolean stackNonStackableItems = false;

    @Comment("List of item types (material names) that should not be stacked")
    @Key("Modules.Items.Disabled Items")
    private List<Material> disabledItems = new ArrayList<>(List.of(Material.BARRIER));

    @Comment("List of worlds where item stacking is disabled")
    @Key("Modules.Items.Disabled Worlds")
    private List<String> disabledWorlds = new ArrayList<>(List.of("example_world"));
}

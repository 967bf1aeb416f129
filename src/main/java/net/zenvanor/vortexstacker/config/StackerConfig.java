/*
 * Binds global stacking limits and module switches from config.yml, together with two timed
 * clean-up schedules. Items, mobs, spawners and experience each have an enable flag and a maximum,
 * and blocks have a flag only. All values are read through Lombok getters.
 */
package net.zenvanor.vortexstacker.config;

import lombok.Getter;

import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;

@YamlConfiguration(file = "config.yml")
@Getter
public class StackerConfig {

    @Comment("Enable or disable the Items module.")
    @Key("Modules.Items.Enabled")
    private boolean itemsEnabled = true;

    /**
     * Defaults to Integer.MAX_VALUE, so items are bounded only by the int range.
     */
    @Comment("The global maximum stack size for items.")
    @Key("Modules.Items.Max Stack Size")
    private int maxItemStackSize = Integer.MAX_VALUE;

    @Comment("Enable or disable the Blocks module.")
    @Key("Modules.Blocks.Enabled")
    private boolean blocksEnabled = true;

    @Comment("Enable or disable the Mobs module.")
    @Key("Modules.Mobs.Enabled")
    private boolean mobsEnabled = true;

    @Comment("The global maximum stack size for mobs.")
    @Key("Modules.Mobs.Max Stack Size")
    private int maxMobStackSize = 1000;

    @Comment("Enable or disable the Spawners module.")
    @Key("Modules.Spawners.Enabled")
    private boolean spawnersEnabled = true;

    @Comment("The global maximum stack size for spawners.")
    @Key("Modules.Spawners.Max Stack Size")
    private int maxSpawnerStackSize = 100;

    @Comment("Enable or disable the Experience module.")
    @Key("Modules.Experience.Enabled")
    private boolean experienceEnabled = true;

    /**
     * Caps the experience one orb may carry; the default is 50000.
     */
    @Comment("The global maximum experience value for an orb.")
    @Key("Modules.Experience.Max Value")
    private int maxExperienceValue = 50000;

    @Comment({
            "Schedule removal of stacked items and entities.",
            "Period format: <number><unit> (e.g. 15m, 1h, 30s)"
    })
    @Key("Schedules.Remove Stacked Items.Enabled")
    private boolean removeItemsEnabled = false;

    @Getter
    @Key("Schedules.Remove Stacked Items.Period")
    private String removeItemsPeriod = "15m";

    @Getter
    @Key("Schedules.Remove Stacked Items.Log")
    private boolean removeItemsLog = false;

    /**
     * Mirrors the item schedule: off by default, with a 15m period and logging off.
     */
    @Key("Schedules.Remove Stacked Entities.Enabled")
    private boolean removeEntitiesEnabled = false;

    @Getter
    @Key("Schedules.Remove Stacked Entities.Period")
    private String removeEntitiesPeriod = "15m";

    @Getter
    @Key("Schedules.Remove Stacked Entities.Log")
    private boolean removeEntitiesLog = false;



}

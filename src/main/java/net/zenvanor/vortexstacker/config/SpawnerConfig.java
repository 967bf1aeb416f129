/*
 * Binds the spawner module's settings under Modules.Spawners in config.yml, sharing that file with
 * StackerConfig. Each field is read through its Lombok getter, except the auto-translate flag,
 * whose hand-written accessor also checks platform support. The field initialisers are the values
 * an instance holds before anything is loaded into it.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vortexstacker.PlatformSupport;
import net.zenvanor.vortexstacker.api.common.CleanupAction;
import net.zenvanor.vortexstacker.api.common.NaturalSpawnerNoPermissionBehavior;

@YamlConfiguration(file = "config.yml")
@Getter
public class SpawnerConfig {

    @Comment("Enable or disable the Spawners module.")
    @Key("Modules.Spawners.Enabled")
    private boolean enabled = true;

    /**
     * The default SKIP leaves database rows untouched when the block is no longer a spawner; only
     * REMOVE deletes them.
     */
    @Comment({
            "How to handle spawners that are found in the database but the block at the location is no longer a spawner.",
            "Options:",
            "  SKIP - Just don't load it into memory",
            "  WARN - Don't load it and show a warning in console",
            "  REMOVE - Delete it from the database and log the deletion"
    })
    @Key("Modules.Spawners.Cleanup Action")
    private CleanupAction cleanupAction = CleanupAction.SKIP;

    /**
     * Caps how many spawners one stacked block may hold; the default is 1000.
     */
    @Comment("The maximum stack size for spawners.")
    @Key("Modules.Spawners.Max Stack Size")
    private int maxStackSize = 1000;

    @Comment({
            "If true, spawner mob names will be automatically translated based on the client's language settings (including <type> placeholders).",
            "Do not place <type> inside a MiniMessage gradient when this is on: translated text has no fixed length on the server, so the gradient may not render.",
            "Note: Spigot has no API for per-client translation here, so this is always forced to false on Spigot."
    })
    @Key("Modules.Spawners.Auto Translate Names")
    private boolean autoTranslateNames = true;

    public boolean isAutoTranslateNames() {
        return autoTranslateNames && PlatformSupport.supportsAutoTranslation();
    }

    @Comment("If true, custom entities from other plugins will be supported by spawners.")
    @Key("Modules.Spawners.Custom Entity Support")
    private boolean customEntitySupport = true;

    @Comment("If true, the spawner GUI will be enabled, allowing players to manage spawner upgrades and settings.")
    @Key("Modules.Spawners.GUI.Enabled")
    private boolean guiEnabled = false;

    @Comment("If true, spawners will drop as items when broken.")
    @Key("Modules.Spawners.Drops.To Inventory")
    private boolean dropToInventory = true;

    @Comment("If true, players will need to have a silk touch pickaxe to pick up spawners.")
    @Key("Modules.Spawners.Drops.Silk Touch Required")
    private boolean silkTouchRequired = false;

    /**
     * Off by default, so untracked world spawners break the vanilla way unless this is enabled.
     */
    @Comment({
            "World-generated spawners not tracked by VortexStacker (no DB stack at this location).",
            "When enabled, breaking them can yield the same custom spawner item as /stacker give for the block mob type.",
            "Uses Modules.Spawners.Drops.Silk Touch Required and Modules.Spawners.Drops.To Inventory the same as stacked spawners."
    })
    @Key("Modules.Spawners.Natural Spawners.Enabled")
    private boolean naturalSpawnersEnabled = false;

    @Comment("If true, players need vortexstacker.break.natural for the custom natural-spawner break (when Natural Spawners is enabled).")
    @Key("Modules.Spawners.Natural Spawners.Require Permission")
    private boolean naturalSpawnersRequirePermission = true;

    /**
     * The default CANCEL_AND_MESSAGE blocks the break; ALLOW_VANILLA_BREAK lets it proceed without
     * the custom item.
     */
    @Comment({
            "When Require Permission is true and the player lacks vortexstacker.break.natural:",
            "  CANCEL_AND_MESSAGE - Cancel the break and show a lang message (default).",
            "  ALLOW_VANILLA_BREAK - Do not intercept; vanilla break runs (usually no plugin item)."
    })
    @Key("Modules.Spawners.Natural Spawners.Without Permission")
    private NaturalSpawnerNoPermissionBehavior naturalSpawnersWithoutPermission = NaturalSpawnerNoPermissionBehavior.CANCEL_AND_MESSAGE;

    @Comment("If true, holograms will be displayed above spawners showing their type and amount.")
    @Key("Modules.Spawners.Holograms.Enabled")
    private boolean hologramsEnabled = true;

    /**
     * List.of is immutable, so it is copied into an ArrayList to give a list that can be changed
     * in place. Each entry is one MiniMessage line, in which <primary-color> is a tag and <type>
     * and <amount> are placeholders.
     */
    @Comment({
            "The format of the spawner holograms. Placeholders: <type>, <amount>.",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render."
    })
    @Key("Modules.Spawners.Holograms.Format")
    private List<String> hologramFormat = new ArrayList<>(List.of("<primary-color><type> <gradient:#9200B7:#137FFF>Spawner x<amount></gradient>"));

    /**
     * A single MiniMessage string with the same placeholders as the hologram lines, where <type>
     * sits outside the gradient so translated names still render.
     */
    @Comment({
            "The name of the spawner item. Placeholders: <type>, <amount>.",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render."
    })
    @Key("Modules.Spawners.Item.Name")
    private String itemName = "<primary-color><type> <gradient:#9200B7:#137FFF>x<amount></gradient> Spawner";

    /**
     * Starts as an empty mutable list, so by default no lore lines are configured.
     */
    @Comment({
            "The lore of the spawner item. Placeholders: <amount>, <type>.",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render."
    })
    @Key("Modules.Spawners.Item.Lore")
    private List<String> itemLore = new ArrayList<>();

    /**
     * This flag and the two Enderman flags that follow are all on by default and refer only to
     * mobs spawned from spawners.
     */
    @Comment("If true, spawned mobs will have their AI disabled when they were spawned from spawners. Gravity still applies.")
    @Key("Modules.Spawners.Spawned Mobs.Disable AI")
    private boolean disableSpawnedAI = true;

    @Comment("If true, spawned Endermen will be prevented from teleporting when there were spawned from spawners.")
    @Key("Modules.Spawners.Spawned Mobs.Disable Enderman Teleport")
    private boolean disableEndermanTeleport = true;

    @Comment("If true, spawned Endermen will be prevented from picking up or placing blocks when there were spawned from spawners.")
    @Key("Modules.Spawners.Spawned Mobs.Disable Enderman Pickup")
    private boolean disableEndermanPickup = true;

    @Comment("If true, players will not be able to change the spawner type using spawn eggs.")
    @Key("Modules.Spawners.Disable Mob Egg Usage")
    private boolean disableMobEggUsage = true;

    /**
     * Off by default, so one egg is not demanded for each spawner in a stack.
     */
    @Comment("If true, each spawner will require a spawn egg to be placed.")
    @Key("Modules.Spawners.Require Egg Per Spawner")
    private boolean requireEggPerSpawner = false;

}

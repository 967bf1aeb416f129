/*
 * Holds the mob-stacking settings from the Modules.Mobs section of config.yml, covering merge
 * rules, stack naming, stacking checks, insta-kill causes, breed splitting and baby growth
 * splitting. validateInstaKillCauses parses the raw insta-kill strings into static state, both on
 * load and again after each reload. isInstaKill answers death checks only from that parsed state.
 * Because that state is static, all instances share it, and it reflects whichever instance
 * validated last.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import net.zenvanor.vinject.annotation.lifecycle.OnLoad;
import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vinject.di.ConfigurationContainer;
import net.zenvanor.vortexstacker.PlatformSupport;
import net.zenvanor.vortexstacker.core.hooks.internal.ReloadHook;

import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Implements ReloadHook so onReload can re-read this class's settings and rebuild the parsed
 * insta-kill state.
 */
@YamlConfiguration(file = "config.yml")
@Getter
public class MobConfig implements ReloadHook {

    /**
     * These are the values a configured Merge Method can take, and the field default is OLDEST.
     */
    public enum MergeMethod {
        OLDEST,
        YOUNGEST,
        DEFAULT
    }

    @Comment("The method used to merge mob stacks. OLDEST keeps the first mob, YOUNGEST keeps the latest.")
    @Key("Modules.Mobs.Merge Method")
    private MergeMethod mergeMethod = MergeMethod.OLDEST;

    @Comment("Enable or disable the Mobs module.")
    @Key("Modules.Mobs.Enabled")
    private boolean enabled = true;

    @Comment("The radius in blocks within which mobs will be merged into stacks.")
    @Key("Modules.Mobs.Merge Radius")
    private Double mergeRadius = 8.0;

    @Comment("The maximum number of mobs that can be in a single stack.")
    @Key("Modules.Mobs.Max Stack Size")
    private int maxStackSize = 1000;

    @Comment("If true, the stack amount will be displayed in the mob's name.")
    @Key("Modules.Mobs.Display Stack In Name")
    private boolean displayStackInName = true;

    @Comment({"The format of the stacked mob name. Placeholders: <type>, <amount>.",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render."})
    @Key("Modules.Mobs.Stack Name Format")
    private String stackNameFormat = "<primary-color><type> <gradient:#9200B7:#137FFF>x<amount></gradient>";

    @Comment("If true, the stack name will only be visible when looking at the mob.")
    @Key("Modules.Mobs.Display Stack Name On Look Only")
    private boolean displayStackNameOnLookOnly = false;

    @Comment({"If true, mob names will be automatically translated based on client language (including <type> in the stack name format).",
            "If Auto Translate Names is enabled, keep <type> outside any <gradient>...</gradient> or it won't render.",
            "Note: Spigot has no API for per-client translation here, so this is always forced to false on Spigot."})
    @Key("Modules.Mobs.Auto Translate Names")
    private boolean autoTranslateNames = true;

    public boolean isAutoTranslateNames() {
        return autoTranslateNames && PlatformSupport.supportsAutoTranslation();
    }

    /**
     * Counted in server ticks, so at 20 ticks per second the default of 3 runs the check about
     * every 0.15 seconds.
     */
    @Comment("Task interval in ticks for checking mobs to stack.")
    @Key("Modules.Mobs.Task.Interval")
    private int taskInterval = 3;

    @Comment("If true, mobs will only stack if they are on the surface (direct sky access).")
    @Key("Modules.Mobs.Checks.Surface Only")
    private boolean stackOnSurfaceOnly = true;

    @Comment("If true, mobs flying downwards will still be considered for stacking.")
    @Key("Modules.Mobs.Checks.Flying Downwards")
    private boolean stackFlyingDownwards = true;

    @Comment("If true, mobs with custom names will also be stacked.")
    @Key("Modules.Mobs.Checks.Stack Custom Named")
    private boolean stackCustomNamed = false;

    @Comment({"List of attributes that must match for two mobs to stack.",
            "In-game list: /vstacker options stacking_checks"})
    @Key("Modules.Mobs.Active Checks")
    private List<String> activeChecks = new ArrayList<>(List.of("AGE", "COLOR", "VARIANT"));

    @Comment("If true, mobs will instantly stack when spawned.")
    @Key("Modules.Mobs.Instant Stacking")
    private boolean instantStacking = true;

    @Comment("Enable or disable the custom loot tables globally.")
    @Key("Modules.Mobs.Loot.Enabled")
    private boolean customLootEnabled = true;

    @Comment("If true, only mobs spawned from spawners will be stacked.")
    @Key("Modules.Mobs.Stack Only From Spawners")
    private boolean stackOnlyFromSpawners = false;

    @Comment("List of Persistent Data Container keys that will prevent an entity from being stacked.")
    @Key("Modules.Mobs.Ignored PDC Keys")
    private List<String> ignoredPdcKeys = new ArrayList<>(Arrays.asList("mynamespace:custom_mob"));

    @Comment({"List of death causes that will instantly kill the entire mob stack.",
            "Use Bukkit DamageCause names (e.g. FALL, VOID) and/or PLAYER_KILL for player-credited kills.",
            "In-game list: /vstacker options stack_instakill", "Use ! to negate a cause like !PLAYER_KILL"})
    @Key("Modules.Mobs.Insta Kill.Causes")
    private List<String> instaKillCauses = new ArrayList<>(Arrays.asList("FALL", "VOID", "FIRE", "LAVA"));

    @Comment("If true, the entire stack will be killed if a player has ever damaged the mob.")
    @Key("Modules.Mobs.Insta Kill.Player Kill If Damaged By Player")
    private boolean playerKillIfDamagedByPlayer = true;

    @Comment("If true, feeding a stacked breedable mob splits one animal into love mode instead of failing to breed.")
    @Key("Modules.Mobs.Breed Split.Enabled")
    private boolean breedSplitEnabled = true;

    @Comment({"After a mob is split out for breeding, it cannot merge into stacks for this many ticks (world full time).",
            "Repeated feeding of the same stack is not throttled; each split tracks its own cooldown."})
    @Key("Modules.Mobs.Breed Split.Cooldown Ticks")
    private long breedSplitCooldownTicks = 100L;

    @Comment("If true, breed-split feeding is blocked when too many of the same mob type are nearby.")
    @Key("Modules.Mobs.Breed Split.Nearby Limit.Enabled")
    private boolean breedSplitNearbyLimitEnabled = true;

    @Comment("Maximum entities of the same type within the radius (including the mob you click). At or above this, feeding/splitting is blocked.")
    @Key("Modules.Mobs.Breed Split.Nearby Limit.Max Entities")
    private int breedSplitNearbyMaxEntities = 20;

    @Comment("Half-extent in blocks for the nearby limit (passed to getNearbyEntities).")
    @Key("Modules.Mobs.Breed Split.Nearby Limit.Radius")
    private double breedSplitNearbyLimitRadius = 8.0;

    @Comment({"If true, stacks remember in-memory breed cooldown slots for animals merged back after breed-split.",
            "When every animal in the stack is on that cooldown, feeding is blocked until one expires (see Stack Breed Cooldown Ticks)."})
    @Key("Modules.Mobs.Breed Split.Track Stack Breed Cooldowns")
    private boolean breedSplitTrackStackCooldowns = false;

    @Comment("Ticks (world full time) a mob merged back into a stack waits before it can be breed-split again; similar to vanilla post-breed delay.")
    @Key("Modules.Mobs.Breed Split.Stack Breed Cooldown Ticks")
    private long breedSplitStackBreedCooldownTicks = 6000L;

    @Comment("If true (and stack cooldown tracking is on), count how many breed-split mobs merged back into each stack (memory only).")
    @Key("Modules.Mobs.Breed Split.Track Merged Back Count")
    private boolean breedSplitTrackMergedBackCount = false;

    @Comment("If true, when a stack of baby mobs grows up as one entity, one becomes adult and the rest stay babies in a new stack.")
    @Key("Modules.Mobs.Baby Grow Split.Enabled")
    private boolean babyGrowSplitEnabled = true;

    /**
     * Parsed insta-kill state, kept static and so shared across instances. Every validation clears
     * and rebuilds all three values.
     */
    private static final List<EntityDamageEvent.DamageCause> validatedCauses = new ArrayList<>();
    private static boolean playerKillInstaKill = false;
    private static boolean negatePlayerKillInstaKill = false;

    /**
     * Parses the causes once the loader has filled the fields, so isInstaKill works from the first
     * load onward.
     */
    @OnLoad
    public void init() {
        validateInstaKillCauses();
    }

    @Override
    public void onReload() {
        // The reload must run first, because validation reads the freshly loaded instaKillCauses
        // list.
        ConfigurationContainer.getInstance().reloadConfig(MobConfig.class);
        validateInstaKillCauses();
    }

    /**
     * Clearing first stops causes that were removed from the config from lingering after a reload.
     * A null list leaves no causes and both flags false.
     */
    public void validateInstaKillCauses() {
        validatedCauses.clear();
        playerKillInstaKill = false;
        negatePlayerKillInstaKill = false;
        if (instaKillCauses == null) return;
        for (String causeStr : instaKillCauses) {
            // Uppercasing lets entries like "fall" or "!player_kill" match. Only the PLAYER_KILL
            // forms accept a ! prefix, so "!FALL" is not a valid DamageCause and is logged and
            // skipped.
            String upper = causeStr.toUpperCase();

            if (upper.equals("PLAYER_KILL")) {
                playerKillInstaKill = true;
                continue;
            }

            if (upper.equals("!PLAYER_KILL")) {
                negatePlayerKillInstaKill = true;
                continue;
            }

            // valueOf throws IllegalArgumentException for names that are not in DamageCause. Such
            // entries are printed as a warning and dropped instead of stopping the parse.
            try {
                validatedCauses.add(EntityDamageEvent.DamageCause.valueOf(upper));
            } catch (IllegalArgumentException e) {
                System.out.println("[VortexStacker] Warning: Unknown insta kill cause '" + causeStr + "' ignored.");
            }
        }
    }

    /**
     * Checks the negated player flag first, then the player flag, then the cause list. With
     * ["!PLAYER_KILL"], any non-player death returns true whatever its cause. With ["FALL",
     * "PLAYER_KILL"], a player kill by ENTITY_ATTACK returns true, a non-player FALL returns true
     * and a non-player DROWNING returns false. A null cause can return true only through one of
     * the flags.
     */
    public boolean isInstaKill(EntityDamageEvent.DamageCause cause, boolean isPlayerKill) {
        if (negatePlayerKillInstaKill && !isPlayerKill) return true;
        if (playerKillInstaKill && isPlayerKill) return true;
        return cause != null && validatedCauses.contains(cause);
    }
}

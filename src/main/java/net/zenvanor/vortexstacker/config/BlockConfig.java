/*
 * Holds the block-stacking settings read from the Modules.Blocks section of config.yml: whether
 * the module runs, which materials may stack, how the hologram text looks, what a sneak-break
 * drops and where drops go. Each field's initializer is its default value, and Lombok's @Getter
 * gives every field a read accessor.
 */
package net.zenvanor.vortexstacker.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.zenvanor.vinject.annotation.yaml.Comment;
import net.zenvanor.vinject.annotation.yaml.Key;
import net.zenvanor.vinject.annotation.yaml.YamlConfiguration;
import net.zenvanor.vortexstacker.api.common.CleanupAction;
import net.zenvanor.vortexstacker.stack.block.StackedBlockBreakMode;

/**
 * Shares config.yml with the other module config classes, and the key paths keep each class inside
 * its own Modules section.
 */
@YamlConfiguration(file = "config.yml")
@Getter
public class BlockConfig {
    @Comment("Set to false to disable block stacking module")
    @Key("Modules.Blocks.Enabled")
    private boolean enabled = true;

    @Comment({"How to handle blocks that are found in the database but the block at the location is no longer the correct type.",
            "Options:",
            "  SKIP - Just don't load it into memory",
            "  WARN - Don't load it and show a warning in console",
            "  REMOVE - Delete it from the database and log the deletion"})
    @Key("Modules.Blocks.Cleanup Action")
    private CleanupAction cleanupAction = CleanupAction.SKIP;

    /**
     * The List.of result is copied into an ArrayList because List.of alone is immutable, so the
     * default list can still be modified in place.
     */
    @Comment("List of blocks that can be stacked. If empty, all blocks are allowed.")
    @Key("Modules.Blocks.Allowed Blocks")
    private List<String> allowedBlocks = new ArrayList<>(List.of(
            "COAL_BLOCK", "IRON_BLOCK", "GOLD_BLOCK", "DIAMOND_BLOCK", "EMERALD_BLOCK",
            "LAPIS_BLOCK", "REDSTONE_BLOCK", "NETHERITE_BLOCK", "COPPER_BLOCK"
    ));

    @Comment("Enable or disable holograms for stacked blocks")
    @Key("Modules.Blocks.Hologram.Enabled")
    private boolean hologramEnabled = true;

    /**
     * Unlike the allowed-blocks list, this default comes straight from List.of and so cannot be
     * modified in place.
     */
    @Comment("Format of the hologram displayed above stacked blocks. Use <block-name> and <amount> as placeholders.")
    @Key("Modules.Blocks.Hologram.Format")
    private List<String> hologramFormat = List.of("<gradient:#9200B7:#137FFF><block-name> x<amount></gradient>");

    @Comment({"Behavior when a player sneak-breaks a stacked block",
            "Options:",
            "  DROP_ALL - Drops all blocks in the stack",
            "  DROP_ONE - Drops one block from the stack"})
    @Key("Modules.Blocks.Sneak Break Behavior")
    private StackedBlockBreakMode sneakBreakBehavior = StackedBlockBreakMode.DROP_ALL;

    /**
     * Defaults to false, so broken stacks drop into the world unless this is switched on.
     */
    @Comment("If true, when a stacked block is broken, items will be dropped directly into the player's inventory if possible.")
    @Key("Modules.Blocks.Drop Directly To Player")
    private boolean dropDirectlyToPlayer = false;
}

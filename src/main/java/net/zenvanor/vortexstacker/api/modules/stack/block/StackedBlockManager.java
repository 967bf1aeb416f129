package net.zenvanor.vortexstacker.api.modules.stack.block;

import net.zenvanor.vortexstacker.api.common.Module;

import org.bukkit.Location;
import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/**
 * Module for block stacks. getStackedBlock returns null where no stack exists, so callers must
 * check before use.
 */
public interface StackedBlockManager extends Module {
    /**
     * Get if block can be stacked.
     * @param type The block type.
     * @return True if the block can be stacked.
     */
    boolean canStack(Material type);

    /**
     * Get a stacked block at a specific location.
     * @param location The location to check.
     * @return The stacked block, or null if not found.
     */
    @Nullable
    StackedBlock getStackedBlock(Location location);
}

package net.zenvanor.vortexstacker.api.modules.stack.block;

import net.zenvanor.vortexstacker.api.common.Stackable;
import net.zenvanor.vortexstacker.core.text.hologram.HologramDisplay;

import org.bukkit.Location;

/**
 * Combines Stackable with HologramDisplay, so a block stack and its hologram are handled as one
 * object.
 */
public interface StackedBlock extends Stackable, HologramDisplay {
    /**
     * Get the formatted display name of the block.
     * @return The formatted display name.
     */
    String getDisplayName();

    /**
     * Get the location of the stacked block.
     * @return The location.
     */
    Location getLocation();

}

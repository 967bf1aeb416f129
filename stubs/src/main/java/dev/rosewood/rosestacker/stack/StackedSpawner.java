// Stand-in for the RoseStacker plugin API (dev.rosewood.rosestacker): only the members VortexStacker's RoseStackerConverter calls.
package dev.rosewood.rosestacker.stack;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * A stacked spawner of RoseStacker: the spawner block and the number of spawners in it.
 */
public class StackedSpawner {

    private final Block block;
    private final int stackSize;

    public StackedSpawner(Block block, int stackSize) {
        this.block = block;
        this.stackSize = stackSize;
    }

    public int getStackSize() {
        return stackSize;
    }

    public Location getLocation() {
        return block.getLocation();
    }
}

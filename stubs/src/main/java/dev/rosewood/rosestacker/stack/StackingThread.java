// Stand-in for the RoseStacker plugin API (dev.rosewood.rosestacker): only the members VortexStacker's RoseStackerConverter calls.
package dev.rosewood.rosestacker.stack;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;

import standin.ListedSpawners;

/**
 * The stacks of one world. The stand-in holds the stacked spawners listed in
 * {@code <server folder>/plugins/RoseStacker/spawners.yml}: a list under {@code spawners:} of maps with
 * world, x, y, z and amount.
 */
public class StackingThread {

    private final World world;

    public StackingThread(World world) {
        this.world = world;
    }

    public Map<Block, StackedSpawner> getStackedSpawners() {
        Map<Block, StackedSpawner> spawners = new LinkedHashMap<>();
        ListedSpawners.read("RoseStacker").forEach((location, amount) -> {
            if (location.getWorld() == world) {
                spawners.put(location.getBlock(), new StackedSpawner(location.getBlock(), amount));
            }
        });
        return spawners;
    }
}

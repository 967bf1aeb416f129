// Stand-in for the RoseStacker plugin API (dev.rosewood.rosestacker): only the members VortexStacker's RoseStackerConverter calls.
package dev.rosewood.rosestacker.stack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;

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
        File file = new File(Bukkit.getWorldContainer(), "plugins/RoseStacker/spawners.yml");
        if (!file.isFile()) {
            return spawners;
        }
        List<?> entries = YamlConfiguration.loadConfiguration(file).getList("spawners");
        if (entries == null) {
            return spawners;
        }
        for (Object entry : entries) {
            if (!(entry instanceof Map<?, ?> map) || !world.getName().equals(String.valueOf(map.get("world")))) {
                continue;
            }
            Block block = new Location(world, number(map.get("x")), number(map.get("y")), number(map.get("z"))).getBlock();
            Object amount = map.get("amount");
            spawners.put(block, new StackedSpawner(block, amount == null ? 1 : number(amount)));
        }
        return spawners;
    }

    private static int number(Object value) {
        return value instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(value).trim());
    }
}

// Stand-in for the WildStacker plugin API (com.bgsoftware.wildstacker.api): only the members VortexStacker's WildStackerConverter calls.
package com.bgsoftware.wildstacker.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bgsoftware.wildstacker.api.handlers.SystemManager;
import com.bgsoftware.wildstacker.api.objects.StackedSpawner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * WildStacker's static API. The stand-in's stacked spawners are those listed in
 * {@code <server folder>/plugins/WildStacker/spawners.yml}: a list under {@code spawners:} of maps with
 * world, x, y, z and amount.
 */
public final class WildStackerAPI {

    private static final SystemManager SYSTEM_MANAGER = () -> {
        List<StackedSpawner> spawners = new ArrayList<>();
        for (Listed listed : readSpawners()) {
            spawners.add(listed.location()::clone);
        }
        return spawners;
    };

    private static final WildStacker WILD_STACKER = () -> SYSTEM_MANAGER;

    private WildStackerAPI() {
    }

    public static WildStacker getWildStacker() {
        return WILD_STACKER;
    }

    /**
     * The number of spawners stacked in this spawner: the listed amount, or 1 for a spawner that is not listed.
     */
    public static int getSpawnersAmount(CreatureSpawner spawner) {
        Location location = spawner.getLocation();
        for (Listed listed : readSpawners()) {
            Location other = listed.location();
            if (other.getWorld().getName().equals(location.getWorld().getName())
                    && other.getBlockX() == location.getBlockX()
                    && other.getBlockY() == location.getBlockY()
                    && other.getBlockZ() == location.getBlockZ()) {
                return listed.amount();
            }
        }
        return 1;
    }

    private record Listed(Location location, int amount) {
    }

    private static List<Listed> readSpawners() {
        List<Listed> listed = new ArrayList<>();
        File file = new File(Bukkit.getWorldContainer(), "plugins/WildStacker/spawners.yml");
        if (!file.isFile()) {
            return listed;
        }
        List<?> entries = YamlConfiguration.loadConfiguration(file).getList("spawners");
        if (entries == null) {
            return listed;
        }
        for (Object entry : entries) {
            if (!(entry instanceof Map<?, ?> map)) {
                continue;
            }
            World world = Bukkit.getWorld(String.valueOf(map.get("world")));
            if (world == null) {
                continue;
            }
            Object amount = map.get("amount");
            listed.add(new Listed(new Location(world, number(map.get("x")), number(map.get("y")), number(map.get("z"))),
                    amount == null ? 1 : number(amount)));
        }
        return listed;
    }

    private static int number(Object value) {
        return value instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(value).trim());
    }
}

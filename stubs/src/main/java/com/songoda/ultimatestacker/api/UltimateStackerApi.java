// Stand-in for the UltimateStacker plugin API (com.songoda.ultimatestacker.api): only the members VortexStacker's UltimateStackerConverter calls.
package com.songoda.ultimatestacker.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.songoda.ultimatestacker.api.stack.spawner.SpawnerStack;
import com.songoda.ultimatestacker.api.stack.spawner.SpawnerStackManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * UltimateStacker's static API. The stand-in's spawner stacks are those listed in
 * {@code <server folder>/plugins/UltimateStacker/spawners.yml}: a list under {@code spawners:} of maps with
 * world, x, y, z and amount.
 */
public final class UltimateStackerApi {

    private static final SpawnerStackManager SPAWNER_STACK_MANAGER = UltimateStackerApi::readStacks;

    private UltimateStackerApi() {
    }

    public static SpawnerStackManager getSpawnerStackManager() {
        return SPAWNER_STACK_MANAGER;
    }

    private static List<SpawnerStack> readStacks() {
        List<SpawnerStack> stacks = new ArrayList<>();
        File file = new File(Bukkit.getWorldContainer(), "plugins/UltimateStacker/spawners.yml");
        if (!file.isFile()) {
            return stacks;
        }
        List<?> entries = YamlConfiguration.loadConfiguration(file).getList("spawners");
        if (entries == null) {
            return stacks;
        }
        for (Object entry : entries) {
            if (!(entry instanceof Map<?, ?> map)) {
                continue;
            }
            World world = Bukkit.getWorld(String.valueOf(map.get("world")));
            if (world == null) {
                continue;
            }
            Location location = new Location(world, number(map.get("x")), number(map.get("y")), number(map.get("z")));
            Object amountValue = map.get("amount");
            int amount = amountValue == null ? 1 : number(amountValue);
            stacks.add(new SpawnerStack() {
                @Override
                public Location getLocation() {
                    return location.clone();
                }

                @Override
                public int getAmount() {
                    return amount;
                }
            });
        }
        return stacks;
    }

    private static int number(Object value) {
        return value instanceof Number n ? n.intValue() : Integer.parseInt(String.valueOf(value).trim());
    }
}

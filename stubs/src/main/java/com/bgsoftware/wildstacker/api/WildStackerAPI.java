// Stand-in for the WildStacker plugin API (com.bgsoftware.wildstacker.api): only the members VortexStacker's WildStackerConverter calls.
package com.bgsoftware.wildstacker.api;

import java.util.ArrayList;
import java.util.List;

import com.bgsoftware.wildstacker.api.handlers.SystemManager;
import com.bgsoftware.wildstacker.api.objects.StackedSpawner;

import org.bukkit.Location;
import org.bukkit.block.CreatureSpawner;

import standin.ListedSpawners;

/**
 * WildStacker's static API. The stand-in's stacked spawners are those listed in
 * {@code <server folder>/plugins/WildStacker/spawners.yml}: a list under {@code spawners:} of maps with
 * world, x, y, z and amount.
 */
public final class WildStackerAPI {

    private static final SystemManager SYSTEM_MANAGER = () -> {
        List<StackedSpawner> spawners = new ArrayList<>();
        for (Location location : ListedSpawners.read("WildStacker").keySet()) {
            spawners.add(location::clone);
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
        return ListedSpawners.read("WildStacker").getOrDefault(spawner.getLocation(), 1);
    }
}

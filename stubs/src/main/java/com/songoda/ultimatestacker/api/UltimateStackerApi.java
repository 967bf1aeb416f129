// Stand-in for the UltimateStacker plugin API (com.songoda.ultimatestacker.api): only the members VortexStacker's UltimateStackerConverter calls.
package com.songoda.ultimatestacker.api;

import java.util.ArrayList;
import java.util.List;

import com.songoda.ultimatestacker.api.stack.spawner.SpawnerStack;
import com.songoda.ultimatestacker.api.stack.spawner.SpawnerStackManager;

import org.bukkit.Location;

import standin.ListedSpawners;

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
        ListedSpawners.read("UltimateStacker").forEach((location, amount) -> stacks.add(new SpawnerStack() {
            @Override
            public Location getLocation() {
                return location.clone();
            }

            @Override
            public int getAmount() {
                return amount;
            }
        }));
        return stacks;
    }
}

// Stand-in for the UltimateStacker plugin API (com.songoda.ultimatestacker.api): only the members VortexStacker's UltimateStackerConverter calls.
package com.songoda.ultimatestacker.api.stack.spawner;

import org.bukkit.Location;

/**
 * A stack of spawners at one block.
 */
public interface SpawnerStack {

    Location getLocation();

    int getAmount();
}

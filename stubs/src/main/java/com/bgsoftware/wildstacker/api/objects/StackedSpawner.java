// Stand-in for the WildStacker plugin API (com.bgsoftware.wildstacker.api): only the members VortexStacker's WildStackerConverter calls.
package com.bgsoftware.wildstacker.api.objects;

import org.bukkit.Location;

/**
 * A stacked spawner of WildStacker. Its amount is read with WildStackerAPI.getSpawnersAmount.
 */
public interface StackedSpawner {

    Location getLocation();
}

// Stand-in for the UltimateStacker plugin API (com.songoda.ultimatestacker.api): only the members VortexStacker's UltimateStackerConverter calls.
package com.songoda.ultimatestacker.api.stack.spawner;

import java.util.Collection;

public interface SpawnerStackManager {

    Collection<SpawnerStack> getStacks();
}

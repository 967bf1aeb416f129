// Stand-in for the WildStacker plugin API (com.bgsoftware.wildstacker.api): only the members VortexStacker's WildStackerConverter calls.
package com.bgsoftware.wildstacker.api.handlers;

import java.util.List;

import com.bgsoftware.wildstacker.api.objects.StackedSpawner;

public interface SystemManager {

    List<StackedSpawner> getStackedSpawners();
}

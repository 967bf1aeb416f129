package net.zenvanor.vortexstacker.api.modules.stack.spawner;

import net.zenvanor.vortexstacker.api.common.Stackable;

/**
 * Represents a stacked spawner in the world.
 */
public interface StackedSpawner extends Stackable {
}

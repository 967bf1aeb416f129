/*
 * Declares an empty public class with no fields or methods.
 */
package net.zenvanor.vortexstacker.stack.spawner;

public class SpawnerUpgradeGui {
}

package net.zenvanor.vortexstacker.api.modules.stack.spawner;

import net.zenvanor.vortexstacker.api.common.Module;

import org.bukkit.Location;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Module for spawner stacks. getStackedSpawner may return null even though it is not annotated, so
 * callers must check.
 */
public interface StackedSpawnerManager extends Module {

    /**
     * Returns whether the feature is enabled in the configuration.
     */
    boolean isEnabled();

    /**
     * Gets the stacked spawner at the given location.
     * Returns null if none exists.
     */
    StackedSpawner getStackedSpawner(Location location);

    /**
     * Creates a new stacked spawner at the location of the block place event.
     * Handles logic for adjacent stacking and placing item usage.
     */
    StackedSpawner createStackedSpawner(BlockPlaceEvent event);

    /**
     * Handles breaking a spawner. Reduces stack or removes entirely.
     * May provide silk touch drops or experience drops if configured.
     */
    void handleSpawnerBreak(BlockBreakEvent event);

    /**
     * Applies the upgrades (speed, limits, etc.) from the stacked spawner
     * to the physical CreatureSpawner block object.
     */
    void applyUpgrades(StackedSpawner stackedSpawner, CreatureSpawner blockSpawner);

    /**
     * Updates the hologram for the stacked spawner.
     */
    void updateHologram(StackedSpawner stackedSpawner);

    /**
     * Removes the hologram for the stacked spawner.
     */
    void removeHologram(StackedSpawner stackedSpawner);

    /**
     * Deletes a stacked spawner entirely.
     */
    void deleteStackedSpawner(StackedSpawner stackedSpawner);
}

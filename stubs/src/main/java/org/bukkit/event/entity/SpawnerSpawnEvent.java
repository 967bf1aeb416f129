// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.event.entity;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;

public class SpawnerSpawnEvent extends EntitySpawnEvent {
    private final CreatureSpawner spawner;

    public SpawnerSpawnEvent(Entity spawnee, CreatureSpawner spawner) {
        super(spawnee);
        this.spawner = spawner;
    }

    public CreatureSpawner getSpawner() {
        return spawner;
    }
}

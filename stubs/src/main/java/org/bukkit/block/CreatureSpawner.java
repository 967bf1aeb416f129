// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.block;

import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataHolder;

public interface CreatureSpawner extends BlockState, PersistentDataHolder {
    EntityType getSpawnedType();

    void setSpawnedType(EntityType creatureType);

    int getDelay();

    int getMinSpawnDelay();

    int getMaxSpawnDelay();

    int getSpawnCount();

    int getMaxNearbyEntities();

    void setMaxNearbyEntities(int maxNearbyEntities);

    int getRequiredPlayerRange();

    int getSpawnRange();

    void setSpawnRange(int spawnRange);
}

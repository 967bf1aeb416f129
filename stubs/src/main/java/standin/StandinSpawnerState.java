// Part of the stand-in Paper server for VortexStacker: a snapshot of a spawner block's state.
package standin;

import org.bukkit.entity.EntityType;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.persistence.PersistentDataContainer;

/** Spawner settings copied from the world at getState(); update() writes them back. */
public final class StandinSpawnerState extends StandinBlockState implements CreatureSpawner {
    private final StandinWorld.SpawnerData data;

    StandinSpawnerState(StandinBlock block, StandinWorld.SpawnerData live) {
        super(block, org.bukkit.Material.SPAWNER);
        this.data = live.copy();
    }

    @Override
    void writeBack() {
        StandinWorld.SpawnerData live = ((StandinWorld) block.getWorld()).spawnerAt(block.getX(), block.getY(), block.getZ());
        if (live != null) {
            live.copyFrom(data);
        }
    }

    @Override
    public EntityType getSpawnedType() {
        return data.type;
    }

    @Override
    public void setSpawnedType(EntityType type) {
        data.type = type;
    }

    @Override
    public int getSpawnCount() {
        return data.spawnCount;
    }

    @Override
    public int getMaxNearbyEntities() {
        return data.maxNearbyEntities;
    }

    @Override
    public void setMaxNearbyEntities(int maxNearbyEntities) {
        data.maxNearbyEntities = maxNearbyEntities;
    }

    @Override
    public int getSpawnRange() {
        return data.spawnRange;
    }

    @Override
    public void setSpawnRange(int spawnRange) {
        data.spawnRange = spawnRange;
    }

    public int getDelay() {
        return data.delay;
    }

    public int getMinSpawnDelay() {
        return data.minSpawnDelay;
    }

    public int getMaxSpawnDelay() {
        return data.maxSpawnDelay;
    }

    public int getRequiredPlayerRange() {
        return data.requiredPlayerRange;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data.container;
    }
}

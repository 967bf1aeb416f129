// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): DetachedCreatureSpawner.
package standin.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;

// The spawner state an item carries (BlockStateMeta): not placed, so the block, world and update() are refused.
public final class DetachedCreatureSpawner implements CreatureSpawner {
    private EntityType spawnedType;
    private int delay = 20;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;
    private StandinPersistentDataContainer container = new StandinPersistentDataContainer();

    public static DetachedCreatureSpawner copyOf(CreatureSpawner other) {
        DetachedCreatureSpawner copy = new DetachedCreatureSpawner();
        copy.spawnedType = other.getSpawnedType();
        copy.delay = other.getDelay();
        copy.minSpawnDelay = other.getMinSpawnDelay();
        copy.maxSpawnDelay = other.getMaxSpawnDelay();
        copy.spawnCount = other.getSpawnCount();
        copy.maxNearbyEntities = other.getMaxNearbyEntities();
        copy.requiredPlayerRange = other.getRequiredPlayerRange();
        copy.spawnRange = other.getSpawnRange();
        other.getPersistentDataContainer().copyTo(copy.container, true);
        return copy;
    }

    public DetachedCreatureSpawner copy() {
        return copyOf(this);
    }

    private static IllegalStateException notPlaced() {
        return new IllegalStateException("The blockState must be placed to call this method");
    }

    @Override
    public Block getBlock() {
        throw notPlaced();
    }

    @Override
    public Material getType() {
        return Material.SPAWNER;
    }

    @Override
    public Location getLocation() {
        throw notPlaced();
    }

    @Override
    public boolean update() {
        throw notPlaced();
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public EntityType getSpawnedType() {
        return spawnedType;
    }

    @Override
    public void setSpawnedType(EntityType creatureType) {
        if (creatureType != null && (!creatureType.isSpawnable() || !creatureType.isAlive())) {
            throw new IllegalArgumentException("Can't spawn EntityType " + creatureType + " from mob spawners!");
        }
        this.spawnedType = creatureType;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public int getMinSpawnDelay() {
        return minSpawnDelay;
    }

    @Override
    public int getMaxSpawnDelay() {
        return maxSpawnDelay;
    }

    @Override
    public int getSpawnCount() {
        return spawnCount;
    }

    @Override
    public int getMaxNearbyEntities() {
        return maxNearbyEntities;
    }

    @Override
    public void setMaxNearbyEntities(int maxNearbyEntities) {
        this.maxNearbyEntities = maxNearbyEntities;
    }

    @Override
    public int getRequiredPlayerRange() {
        return requiredPlayerRange;
    }

    @Override
    public int getSpawnRange() {
        return spawnRange;
    }

    @Override
    public void setSpawnRange(int spawnRange) {
        this.spawnRange = spawnRange;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (spawnedType != null) {
            map.put("spawned-type", spawnedType.name());
        }
        map.put("delay", delay);
        map.put("min-spawn-delay", minSpawnDelay);
        map.put("max-spawn-delay", maxSpawnDelay);
        map.put("spawn-count", spawnCount);
        map.put("max-nearby-entities", maxNearbyEntities);
        map.put("required-player-range", requiredPlayerRange);
        map.put("spawn-range", spawnRange);
        if (!container.isEmpty()) {
            map.put("PublicBukkitValues", container.serialize());
        }
        return map;
    }

    public static DetachedCreatureSpawner deserialize(Map<?, ?> map) {
        DetachedCreatureSpawner state = new DetachedCreatureSpawner();
        if (map.get("spawned-type") != null) {
            try {
                state.spawnedType = EntityType.valueOf(map.get("spawned-type").toString());
            } catch (IllegalArgumentException ignored) {
                state.spawnedType = null;
            }
        }
        state.delay = number(map, "delay", state.delay);
        state.minSpawnDelay = number(map, "min-spawn-delay", state.minSpawnDelay);
        state.maxSpawnDelay = number(map, "max-spawn-delay", state.maxSpawnDelay);
        state.spawnCount = number(map, "spawn-count", state.spawnCount);
        state.maxNearbyEntities = number(map, "max-nearby-entities", state.maxNearbyEntities);
        state.requiredPlayerRange = number(map, "required-player-range", state.requiredPlayerRange);
        state.spawnRange = number(map, "spawn-range", state.spawnRange);
        if (map.get("PublicBukkitValues") instanceof Map<?, ?> values) {
            state.container = StandinPersistentDataContainer.deserialize(values);
        }
        return state;
    }

    private static int number(Map<?, ?> map, String key, int def) {
        return map.get(key) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DetachedCreatureSpawner other && spawnedType == other.spawnedType && delay == other.delay
                && minSpawnDelay == other.minSpawnDelay && maxSpawnDelay == other.maxSpawnDelay
                && spawnCount == other.spawnCount && maxNearbyEntities == other.maxNearbyEntities
                && requiredPlayerRange == other.requiredPlayerRange && spawnRange == other.spawnRange
                && container.equals(other.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(spawnedType, delay, minSpawnDelay, maxSpawnDelay, spawnCount, maxNearbyEntities,
                requiredPlayerRange, spawnRange, container);
    }
}

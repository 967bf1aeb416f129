// Part of the stand-in Paper server for VortexStacker: a world with blocks, spawners, chunks and entities.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

import com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent;

/**
 * Blocks are a map from position to type (absent = AIR); spawner blocks carry {@link SpawnerData}. Chunks within
 * eight chunks of 0,0 start loaded, others unloaded; any chunk loads on request. Entities are kept by id.
 */
public final class StandinWorld implements World {
    static final double ITEM_MERGE_RADIUS = 2.5;
    static final double ORB_MERGE_RADIUS = 3.0;

    private final StandinServer server;
    private final String name;
    private final Map<Pos, Material> types = new HashMap<>();
    private final Map<Pos, SpawnerData> spawners = new HashMap<>();
    private final Map<Long, Boolean> chunkLoaded = new HashMap<>();
    private final Map<Integer, StandinEntity> entities = new LinkedHashMap<>();
    private long fullTime;

    record Pos(int x, int y, int z) {
    }

    /** The live settings of one spawner block. */
    static final class SpawnerData {
        EntityType type = EntityType.PIG;
        int spawnCount = 4;
        int maxNearbyEntities = 6;
        int spawnRange = 4;
        int delay = 20;
        int minSpawnDelay = 200;
        int maxSpawnDelay = 800;
        int requiredPlayerRange = 16;
        PersistentDataContainer container = StandinServer.newContainer();

        SpawnerData copy() {
            SpawnerData copy = new SpawnerData();
            copy.copyFrom(this);
            return copy;
        }

        void copyFrom(SpawnerData other) {
            type = other.type;
            spawnCount = other.spawnCount;
            maxNearbyEntities = other.maxNearbyEntities;
            spawnRange = other.spawnRange;
            delay = other.delay;
            minSpawnDelay = other.minSpawnDelay;
            maxSpawnDelay = other.maxSpawnDelay;
            requiredPlayerRange = other.requiredPlayerRange;
            container = StandinServer.copyContainer(other.container);
        }
    }

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    // ---- time

    @Override
    public long getFullTime() {
        return fullTime;
    }

    // ---- blocks

    Material typeAt(int x, int y, int z) {
        return types.getOrDefault(new Pos(x, y, z), Material.AIR);
    }

    void setTypeAt(int x, int y, int z, Material type) {
        Pos pos = new Pos(x, y, z);
        if (type == null || type.isAir()) {
            types.remove(pos);
        } else {
            types.put(pos, type);
        }
        if (type == Material.SPAWNER) {
            spawners.computeIfAbsent(pos, p -> new SpawnerData());
        } else {
            spawners.remove(pos);
        }
    }

    SpawnerData spawnerAt(int x, int y, int z) {
        return spawners.get(new Pos(x, y, z));
    }

    /** Keeps the blocks across a restart: one line per non-air block, {@code x y z MATERIAL [spawner ENTITY_TYPE]}. */
    void saveBlocks(java.nio.file.Path file) throws java.io.IOException {
        List<String> lines = new ArrayList<>();
        types.forEach((p, type) -> lines.add(p.x + " " + p.y + " " + p.z + " " + type
                + (spawners.containsKey(p) ? " " + spawners.get(p).type : "")));
        java.nio.file.Files.write(file, lines);
    }

    void loadBlocks(java.nio.file.Path file) throws java.io.IOException {
        if (java.nio.file.Files.isRegularFile(file)) {
            for (String line : java.nio.file.Files.readAllLines(file)) {
                String[] w = line.split(" ");
                setTypeAt(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2]), Material.valueOf(w[3]));
                if (w.length > 4) {
                    spawnerAt(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2])).type = w[4].equals("null") ? null : EntityType.valueOf(w[4]);
                }
            }
        }
    }

    BlockState stateAt(StandinBlock block) {
        SpawnerData data = spawnerAt(block.getX(), block.getY(), block.getZ());
        if (data != null && block.getType() == Material.SPAWNER) {
            return new StandinSpawnerState(block, data);
        }
        return new StandinBlockState(block, block.getType());
    }

    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    // ---- chunks

    private static long chunkKey(int x, int z) {
        return ((long) z << 32) | (x & 0xFFFFFFFFL);
    }

    public Chunk getChunkAt(int x, int z) {
        return new StandinChunk(this, x, z);
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        return chunkLoaded.getOrDefault(chunkKey(x, z), Math.abs(x) <= 8 && Math.abs(z) <= 8);
    }

    /**
     * Unlike Bukkit, which returns false when generate is false and the chunk does not exist yet,
     * this stub ignores generate, marks the chunk loaded and always returns true.
     */
    public boolean loadChunk(int x, int z, boolean generate) {
        chunkLoaded.put(chunkKey(x, z), true);
        return true;
    }

    /**
     * Unlike Bukkit, where this saves the chunk and can report failure, this stub saves nothing,
     * only marks the chunk unloaded and always returns true, even for a chunk that was never
     * loaded.
     */
    public boolean unloadChunk(int x, int z) {
        chunkLoaded.put(chunkKey(x, z), false);
        return true;
    }

    // ---- entities

    /** Living (added, not removed) entities of this world, by id. */
    List<StandinEntity> liveEntities() {
        List<StandinEntity> live = new ArrayList<>();
        for (StandinEntity entity : entities.values()) {
            if (entity.isLive()) {
                live.add(entity);
            }
        }
        return live;
    }

    void forget(StandinEntity entity) {
        entities.remove(entity.id);
    }

    /** Puts an entity in the world without a spawn event (players). */
    void addSilently(StandinEntity entity) {
        entity.world = this;
        entity.added = true;
        entities.put(entity.id, entity);
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        for (StandinEntity entity : liveEntities()) {
            list.add(entity.proxy);
        }
        return list;
    }

    @Override
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> list = new ArrayList<>();
        for (StandinEntity entity : liveEntities()) {
            if (entity.proxy instanceof LivingEntity living) {
                list.add(living);
            }
        }
        return list;
    }

    static EntityType typeOf(Class<?> clazz) {
        for (EntityType type : EntityType.values()) {
            if (type.getEntityClass() == clazz) {
                return type;
            }
        }
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, (Consumer<? super T>) null);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        EntityType type = typeOf(clazz);
        return clazz.cast(spawn(location, type, SpawnReason.CUSTOM, false, function == null ? null : e -> function.accept(clazz.cast(e))));
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type, SpawnReason.CUSTOM, false, null);
    }

    /**
     * Creates the entity, lets {@code before} set it up, fires its spawn event (CreatureSpawnEvent with the reason
     * for mobs, ItemSpawnEvent for items, EntitySpawnEvent otherwise) and adds it unless the event was cancelled or
     * a handler removed it. Returns the entity either way (not valid when it was not added).
     */
    Entity spawn(Location location, EntityType type, SpawnReason reason, boolean baby, Consumer<Entity> before) {
        if (type == null || type.getEntityClass() == null || type == EntityType.PLAYER) {
            throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
        StandinEntity entity = server.createEntity(type, this, location);
        if (baby) {
            entity.makeBaby();
        }
        if (before != null) {
            before.accept(entity.proxy);
        }
        add(entity, reason);
        return entity.proxy;
    }

    /** Fires the spawn event of a created entity and adds it when allowed; true when it was added. */
    boolean add(StandinEntity entity, SpawnReason reason) {
        Entity proxy = entity.proxy;
        Event event;
        if (proxy instanceof Item item) {
            event = new ItemSpawnEvent(item);
        } else if (proxy instanceof LivingEntity living && !(proxy instanceof Player)) {
            entity.spawnReason = reason;
            event = new CreatureSpawnEvent(living, reason);
        } else {
            event = new EntitySpawnEvent(proxy);
        }
        server.getPluginManager().callEvent(event);
        if (((Cancellable) event).isCancelled() || entity.removed) {
            entity.spawnCancelled = ((Cancellable) event).isCancelled();
            entity.removed = true;
            return false;
        }
        entity.world = this;
        entity.added = true;
        entities.put(entity.id, entity);
        return true;
    }

    public Item dropItem(Location location, ItemStack item) {
        return dropItem(location, item, null);
    }

    public Item dropItem(Location location, ItemStack item, Consumer<? super Item> function) {
        if (Texts.isEmpty(item)) {
            throw new IllegalArgumentException("Cannot drop air");
        }
        ItemStack copy = item.clone();
        return (Item) spawn(location, EntityType.DROPPED_ITEM, SpawnReason.CUSTOM, false, e -> {
            ((Item) e).setItemStack(copy);
            if (function != null) {
                function.accept((Item) e);
            }
        });
    }

    /** Drops at the location itself: the stand-in has no random scatter. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return dropItem(location, item, null);
    }

    ExperienceOrb spawnOrb(Location location, int experience) {
        return (ExperienceOrb) spawn(location, EntityType.EXPERIENCE_ORB, SpawnReason.CUSTOM, false,
                e -> ((ExperienceOrb) e).setExperience(experience));
    }

    // ---- ticking

    /** Start of a tick: time and entity ages advance. */
    void tickStart() {
        fullTime++;
        for (StandinEntity entity : liveEntities()) {
            entity.ticksLived++;
        }
    }

    /** After the scheduler: item merges, orb merges, then babies age and love mode counts down. */
    void tickEnd() {
        mergeItems();
        mergeOrbs();
        for (StandinEntity entity : liveEntities()) {
            entity.tickState();
        }
    }

    private void mergeItems() {
        List<StandinEntity> items = new ArrayList<>();
        for (StandinEntity entity : liveEntities()) {
            if (entity.proxy instanceof Item) {
                items.add(entity);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                StandinEntity a = items.get(i);
                StandinEntity b = items.get(j);
                if (!a.isLive() || !b.isLive() || !a.within(b, ITEM_MERGE_RADIUS)) {
                    continue;
                }
                ItemStack sa = a.itemStack;
                ItemStack sb = b.itemStack;
                if (Texts.isEmpty(sa) || Texts.isEmpty(sb) || !sa.isSimilar(sb)) {
                    continue;
                }
                int max = sa.getMaxStackSize();
                if (sa.getAmount() >= max || sb.getAmount() >= max) {
                    continue;
                }
                StandinEntity target = sb.getAmount() > sa.getAmount() ? b : a;
                StandinEntity source = target == a ? b : a;
                ItemMergeEvent event = new ItemMergeEvent((Item) source.proxy, (Item) target.proxy);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled() || !source.isLive() || !target.isLive()) {
                    continue;
                }
                ItemStack into = target.itemStack;
                ItemStack from = source.itemStack;
                if (Texts.isEmpty(into) || Texts.isEmpty(from) || !into.isSimilar(from)) {
                    continue;
                }
                int moved = Math.min(from.getAmount(), Math.max(0, into.getMaxStackSize() - into.getAmount()));
                into.setAmount(into.getAmount() + moved);
                from.setAmount(from.getAmount() - moved);
                if (from.getAmount() <= 0) {
                    source.markRemoved();
                }
            }
        }
    }

    private void mergeOrbs() {
        List<StandinEntity> orbs = new ArrayList<>();
        for (StandinEntity entity : liveEntities()) {
            if (entity.proxy instanceof ExperienceOrb) {
                orbs.add(entity);
            }
        }
        for (int i = 0; i < orbs.size(); i++) {
            for (int j = i + 1; j < orbs.size(); j++) {
                StandinEntity target = orbs.get(i);
                StandinEntity source = orbs.get(j);
                if (!target.isLive() || !source.isLive() || !target.within(source, ORB_MERGE_RADIUS)) {
                    continue;
                }
                ExperienceOrbMergeEvent event = new ExperienceOrbMergeEvent((ExperienceOrb) target.proxy, (ExperienceOrb) source.proxy);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled() || !source.isLive() || !target.isLive()) {
                    continue;
                }
                target.experience += source.experience;
                source.markRemoved();
            }
        }
    }

    @Override
    public String toString() {
        return "StandinWorld{" + name + "}";
    }
}

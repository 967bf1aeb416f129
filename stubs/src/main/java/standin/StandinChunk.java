// Part of the stand-in Paper server for VortexStacker: a chunk (always loadable; only its loaded flag is kept).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** A 16x16 column of its world; load/unload only flip a flag kept by the world. */
public final class StandinChunk implements Chunk {
    private final StandinWorld world;
    private final int x;
    private final int z;

    StandinChunk(StandinWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    public Block getBlock(int bx, int by, int bz) {
        return world.getBlockAt((x << 4) + (bx & 15), by, (z << 4) + (bz & 15));
    }

    public Entity[] getEntities() {
        List<Entity> inside = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z) {
                inside.add(entity);
            }
        }
        return inside.toArray(new Entity[0]);
    }

    @Override
    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    @Override
    public boolean load() {
        return world.loadChunk(x, z, true);
    }

    public boolean load(boolean generate) {
        return load();
    }

    @Override
    public boolean unload() {
        return world.unloadChunk(x, z);
    }

    public boolean unload(boolean save) {
        return unload();
    }

    public long getChunkKey() {
        return ((long) z << 32) | (x & 0xFFFFFFFFL);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinChunk c && c.world == world && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, z);
    }

    @Override
    public String toString() {
        return "StandinChunk{" + world.getName() + "," + x + "," + z + "}";
    }
}

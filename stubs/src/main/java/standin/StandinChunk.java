// Part of the stand-in Paper server for VortexStacker: a chunk (always loadable; only its loaded flag is kept).
package standin;

import java.util.Objects;

import org.bukkit.Chunk;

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
    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    @Override
    public boolean load() {
        return world.loadChunk(x, z, true);
    }

    @Override
    public boolean unload() {
        return world.unloadChunk(x, z);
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

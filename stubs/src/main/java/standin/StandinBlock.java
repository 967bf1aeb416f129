// Part of the stand-in Paper server for VortexStacker: a block position of a world (type kept by the world).
package standin;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** A view of one block position; equal to any other view of the same world and position. */
public final class StandinBlock implements Block {
    private final StandinWorld world;
    private final int x;
    private final int y;
    private final int z;

    StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.typeAt(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    @Override
    public BlockState getState() {
        return world.stateAt(this);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "StandinBlock{" + world.getName() + "," + x + "," + y + "," + z + "=" + getType() + "}";
    }
}

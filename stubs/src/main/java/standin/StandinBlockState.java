// Part of the stand-in Paper server for VortexStacker: a snapshot of a block's type that update() writes back.
package standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** The state of a block at the time getState() was called; changes reach the world only through update(). */
public class StandinBlockState implements BlockState {
    final StandinBlock block;
    Material type;

    StandinBlockState(StandinBlock block, Material type) {
        this.block = block;
        this.type = type;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    @Override
    public World getWorld() {
        return block.getWorld();
    }

    public int getX() {
        return block.getX();
    }

    public int getY() {
        return block.getY();
    }

    public int getZ() {
        return block.getZ();
    }

    @Override
    public Location getLocation() {
        return block.getLocation();
    }

    public Location getLocation(Location target) {
        return block.getLocation(target);
    }

    public Chunk getChunk() {
        return block.getChunk();
    }

    public boolean isPlaced() {
        return true;
    }

    @Override
    public boolean update() {
        return update(false, true);
    }

    @Override
    public boolean update(boolean force) {
        return update(force, true);
    }

    /** Writes the snapshot back; without force only while the block still has the snapshot's type. */
    public boolean update(boolean force, boolean applyPhysics) {
        if (block.getType() != type) {
            if (!force) {
                return false;
            }
            block.setType(type);
        }
        writeBack();
        return true;
    }

    /** Subclasses copy their extra state into the world here. */
    void writeBack() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + block + "}";
    }
}

// Part of the stand-in Paper server for VortexStacker: a snapshot of a block's type that update() writes back.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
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

    @Override
    public Location getLocation() {
        return block.getLocation();
    }

    @Override
    public boolean update() {
        return update(false, true);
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

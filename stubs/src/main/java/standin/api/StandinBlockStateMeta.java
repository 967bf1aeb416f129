// Stand-in for the CraftBukkit side of the Paper 1.20.4 API (implementations the API classes need): StandinBlockStateMeta.
package standin.api;

import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.meta.BlockStateMeta;

public class StandinBlockStateMeta extends StandinItemMeta implements BlockStateMeta {
    private Material material;
    private DetachedCreatureSpawner state;

    public StandinBlockStateMeta(Material material) {
        this.material = material;
    }

    void setMaterial(Material material) {
        this.material = material;
    }

    // A fresh copy each call, as Bukkit builds a new state from the item's block entity data.
    @Override
    public BlockState getBlockState() {
        return state == null ? new DetachedCreatureSpawner() : state.copy();
    }

    @Override
    protected boolean isEmpty() {
        return super.isEmpty() && state == null;
    }

    @Override
    public StandinBlockStateMeta clone() {
        StandinBlockStateMeta clone = (StandinBlockStateMeta) super.clone();
        clone.state = state == null ? null : state.copy();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(state, ((StandinBlockStateMeta) obj).state);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(state);
    }

    @Override
    protected String metaType() {
        return "TILE_ENTITY";
    }

    @Override
    protected void serializeExtra(Map<String, Object> map) {
        // CraftBukkit stores the block entity data as NBT among the meta's internal data; the
        // "spawner" map is this stub's own form.
        map.put("blockMaterial", material.name());
        if (state != null) {
            map.put("spawner", state.serialize());
        }
    }

    @Override
    protected void readExtra(Map<?, ?> map) {
        if (map.get("spawner") instanceof Map<?, ?> spawner) {
            state = DetachedCreatureSpawner.deserialize(spawner);
        }
    }
}

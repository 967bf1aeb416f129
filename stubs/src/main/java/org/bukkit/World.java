// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit;

import java.util.List;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    List<Entity> getEntities();

    List<LivingEntity> getLivingEntities();

    <T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException;

    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) throws IllegalArgumentException;

    Entity spawnEntity(Location loc, EntityType type);

    Item dropItemNaturally(Location location, ItemStack item);

    long getFullTime();

    Block getBlockAt(Location location);

    Chunk getChunkAt(Location location);

    boolean isChunkLoaded(int x, int z);
}

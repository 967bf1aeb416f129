/*
 * Declares the loot operations for stacked mobs. Tables are looked up and edited by entity type,
 * entity or string id, and are passed around as plain Object. Loot and experience are generated
 * for a given stack amount, so counts can go beyond int range.
 */
package net.zenvanor.vortexstacker.api.modules.loot;

import java.math.BigInteger;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface LootManager {

    Object getLootTable(EntityType type);

    Object getLootTable(Entity entity);

    Object getLootTable(String id);

    void setLootTable(EntityType type, Object lootTable);

    void addLootEntry(EntityType type, Object entry);

    void addLootEntry(String id, Object entry);

    void removeLootEntry(EntityType type, Object entry);

    void removeLootEntry(String id, Object entry);

    /**
     * Returns each dropped ItemStack mapped to its BigInteger count, given the stack amount and
     * the details of the kill and the damage.
     */
    Map<ItemStack, BigInteger> generateLoot(Entity entity, EntityType type, BigInteger amount, Player killer, boolean playerKilled, boolean playerDamaged, String deathCause);

    BigInteger generateExp(Entity entity, EntityType type, BigInteger stackAmount, Player killer, int vanillaExp);

    Map<EntityType, Object> getAllLootTables();

    void saveLootTables();
}

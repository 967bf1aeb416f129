/*
 * Wraps a living entity as a stack whose animal count is a BigInteger. The count and an optional
 * custom loot table id are mirrored into the entity's persistent data container as strings. The
 * reading constructor loads both from that container. Each change made through setAmount,
 * addAmount, removeAmount or setCustomLootTableId is written straight back.
 */
package net.zenvanor.vortexstacker.stack.entity;

import java.math.BigInteger;

import lombok.Getter;

import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.persistence.PersistentDataType;

/**
 * Lombok generates getters for entity, amount and customLootTableId. There are no generated
 * setters, so writes go through the methods below.
 */
@Getter
public class StackedEntityImpl implements StackedEntity {

    private final LivingEntity entity;
    private BigInteger amount;
    private String customLootTableId;

    public StackedEntityImpl(LivingEntity entity) {
        this.entity = entity;
        // Reads existing data rather than writing it, so an entity with no stored data gets amount
        // 1 and nothing is written.
        this.amount = getAmountFromEntity(entity);
        this.customLootTableId = getLootTableFromEntity(entity);
    }

    public StackedEntityImpl(LivingEntity entity, BigInteger amount) {
        this.entity = entity;
        this.amount = amount;
        this.customLootTableId = getLootTableFromEntity(entity);
        // The given amount is stored as passed, without the range checks that setAmount applies.
        saveAmountToEntity();
    }

    private BigInteger getAmountFromEntity(LivingEntity entity) {
        if (entity == null) {
            return BigInteger.ONE;
        }
        var pdc = entity.getPersistentDataContainer();
        // The amount is kept as a decimal string, which lets it go beyond the long range.
        String amountStr = pdc.get(Keys.STACK_AMOUNT, PersistentDataType.STRING);
        if (amountStr == null) {
            return BigInteger.ONE;
        }
        try {
            return new BigInteger(amountStr);
        } catch (NumberFormatException e) {
            // A missing or unparseable value falls back to a stack of one.
            return BigInteger.ONE;
        }
    }

    private String getLootTableFromEntity(Entity entity) {
        if (entity == null) {
            return null;
        }

        var pdc = entity.getPersistentDataContainer();
        // Returns null when no loot table id is stored.
        return pdc.get(Keys.CUSTOM_LOOT_TABLE, PersistentDataType.STRING);
    }

    private void saveAmountToEntity() {
        if (entity == null) {
            // With no entity, the amount lives only in this object; the problem is printed rather
            // than thrown.
            System.err.println("[VortexStacker] Tried to save stack amount to a null entity!");
        } else {
            var pdc = entity.getPersistentDataContainer();
            pdc.set(Keys.STACK_AMOUNT, PersistentDataType.STRING, amount.toString());
        }
    }

    private void saveLootTableToEntity() {
        if (entity == null) {
            return;
        }

        var pdc = entity.getPersistentDataContainer();
        if (customLootTableId != null) {
            pdc.set(Keys.CUSTOM_LOOT_TABLE, PersistentDataType.STRING, customLootTableId);
        } else {
            // A null id deletes the key, so a later read sees no loot table.
            pdc.remove(Keys.CUSTOM_LOOT_TABLE);
        }
    }

    @Override
    public void setAmount(BigInteger amount) {
        // Amounts below 1 are rejected before anything is stored.
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount cannot be negative");
        }
        if (amount.compareTo(BigInteger.ZERO) == 0) {
            throw new IllegalArgumentException("Amount cannot be zero");
        }
        this.amount = amount;
        saveAmountToEntity();
    }

    @Override
    public void addAmount(BigInteger amount) {
        // Adding zero is allowed and still rewrites the stored value.
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to add cannot be negative");
        }
        this.amount = this.amount.add(amount);
        saveAmountToEntity();
    }

    @Override
    public void removeAmount(BigInteger amount) {
        if (amount.compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount to remove cannot be negative");
        }
        // Example: from 5, removing 5 gives 0 and is accepted, while removing 6 is rejected.
        // Unlike setAmount, this path can leave the amount at zero.
        if (this.amount.subtract(amount).compareTo(BigInteger.ZERO) < 0) {
            throw new IllegalArgumentException("Amount cannot be less than zero");
        }
        this.amount = this.amount.subtract(amount);
        saveAmountToEntity();
    }

    public void setCustomLootTableId(String customLootTableId) {
        this.customLootTableId = customLootTableId;
        saveLootTableToEntity();
    }

}

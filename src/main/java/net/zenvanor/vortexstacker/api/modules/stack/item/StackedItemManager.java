package net.zenvanor.vortexstacker.api.modules.stack.item;

import java.math.BigInteger;

import net.zenvanor.vortexstacker.api.common.Module;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module for dropped item stacks. Amounts are BigInteger, so a stack can hold more items than an
 * int allows.
 */
public interface StackedItemManager extends Module {

    /**
     * Checks if an item can be stacked. If stacking is not for all items, it will check if the item is in the white list or not. If it is in the blacklist, it will return false.
     * @param item The item.
     * @return True if the item can be stacked.
     */
    boolean canStack(ItemStack item);

    /**
     * Obtain a stacked item from the item.
     * @param item The item.
     * @return The stacked item.
     */
    @Nullable
    StackedItem getStackedItem(@NotNull Item item);

    /**
     * Create a stack of items.
     * @param material The material.
     * @param location The location.
     * @param amount The amount of items in the stack.
     * @return The created item stack.
     */
    @Nullable
    StackedItem createStackedItem(@NotNull ItemStack material, @NotNull Location location, @NotNull BigInteger amount);

    /**
     * Create a stack of items.
     * @param item The dropped item entity.
     * @param amount The amount of items in the stack.
     * @return The created item stack.
     */
    @NotNull
    StackedItem createStackedItem(@NotNull Item item, @NotNull BigInteger amount);

    /**
     * Create a stack of items.
     * Will use the entity's amount as the initial amount.
     * @param item The dropped item entity.
     * @return The created item stack.
     */
    @NotNull
    StackedItem createStackedItem(@NotNull Item item);

    /**
     * Handle the item pickup event for the stacker.
     * @param entity The entity that picked up the item.
     * @param item The item that was picked up.
     */
    void handleItemPickup(@NotNull LivingEntity entity, @NotNull Item item);

    /**
     * Handle the item pickup event for the stacker.
     * @param inventory The inventory that picked up the item.
     * @param item The item that was picked up.
     */
    void handleItemPickup(@NotNull Inventory inventory, @NotNull Item item);
}

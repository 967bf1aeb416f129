package net.zenvanor.vortexstacker.api.modules.stack.item;

import net.zenvanor.vortexstacker.api.common.Stackable;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * One dropped item entity that stands for a larger count. takeOne and takeOneStack hand out
 * ItemStacks taken from that count and never return null.
 */
public interface StackedItem extends Stackable {

    /**
     * The item that is stacked.
     * @return The entity.
     */
    @NotNull
    Item getItem();

    /**
     * The item stack size of the stacked item.
     * @return Stack size.
     */
    int getMaxStackSize();

    /**
     * Get the ItemStack of the stacked item.
     * @return The ItemStack.
     */
    @NotNull
    ItemStack getItemStack();

    /**
     * Take one item from the stacked item.
     * @return The item stack.
     */
    @NotNull
    ItemStack takeOne();

    /**
     * Take one stack of items from the stacked item.
     * @return The item stack.
     */
    @NotNull
    ItemStack takeOneStack();
}

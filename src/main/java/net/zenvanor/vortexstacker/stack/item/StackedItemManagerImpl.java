/*
 * Creates, reads and consumes item stacks whose real count is kept in the item entity's persistent
 * data under the stack key as a decimal string, while the visible ItemStack holds a single item.
 * Every path wraps the entity in a StackedItemImpl, whose amount changes write back to the entity
 * and remove it once the count reaches zero. Pickup either drains the count into an inventory in
 * chunks of the max stack size or hands one chunk to a mob's main hand. Merging folds one entity's
 * count into another, and the module flag and per-material settings gate stacking.
 */
package net.zenvanor.vortexstacker.stack.item;

import java.math.BigInteger;
import java.util.Map;
import java.util.Objects;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.api.event.item.StackedItemSpawnEvent;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItem;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItemManager;
import net.zenvanor.vortexstacker.config.ItemConfig;
import net.zenvanor.vortexstacker.config.ItemsConfig;
import net.zenvanor.vortexstacker.config.item.ItemSetting;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of StackedItemManager that handles all stacked item operations.
 */
@Component(registerSubclasses = StackedItemManager.class)
public class StackedItemManagerImpl implements StackedItemManager {

    @Inject
    private ItemConfig itemConfig;

    @Inject
    private ItemsConfig itemsConfig;

    @Override
    public boolean isEnabled() {
        return itemConfig.isEnabled();
    }

    @Override
    public boolean canStack(ItemStack itemStack) {
        if (itemStack == null || !itemConfig.isEnabled()) {
            return false;
        }
        // A material with no setting stays stackable; only an explicit setting with stacking
        // disabled blocks it.
        ItemSetting setting = itemsConfig.getSettings(itemStack.getType());
        if (setting != null && !setting.isEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    @Nullable
    public StackedItem getStackedItem(@NotNull Item item) {
        Objects.requireNonNull(item, "item cannot be null");
        // Checking the key first matters because the reading constructor writes the key when it is
        // absent, which would tag a plain item as a stack.
        if (!isStackedItem(item)) {
            return null;
        }
        return new StackedItemImpl(item);
    }

    private boolean isStackedItem(Item item) {
        PersistentDataContainer dataContainer = item.getPersistentDataContainer();
        return dataContainer.has(StackedItemImpl.STACK_AMOUNT_KEY, PersistentDataType.STRING);
    }

    @Override
    @Nullable
    public StackedItem createStackedItem(@NotNull ItemStack itemStack, @NotNull Location location, @NotNull BigInteger amount) {
        Objects.requireNonNull(itemStack, "itemStack cannot be null");
        Objects.requireNonNull(location, "location cannot be null");
        Objects.requireNonNull(amount, "amount cannot be null");

        // Zero or negative amounts throw before the item check, so a bad amount is reported even
        // for an air stack.
        if (amount.compareTo(BigInteger.ZERO) <= 0) {
            throw new IllegalArgumentException("Amount must be greater than zero");
        }

        if (!isValidItemStack(itemStack)) {
            return null;
        }

        // Spawn item entity
        Item item = location.getWorld().spawn(location, Item.class, spawningItem -> {
            // The stack is set in the spawn callback, before the entity joins the world, so the
            // constructor below reads this stack's max size and visible item.
            spawningItem.setItemStack(itemStack);
        });

        // Create stacked item instance
        StackedItemImpl stackedItem = new StackedItemImpl(item, amount);

        // Fire stack event
        ItemSpawnEvent bukkitEvent = new ItemSpawnEvent(item);
        // The amount is already written to the entity at this point. The Bukkit spawn event is
        // fired first, and the plugin's own event only if that passes; a cancel at either step
        // removes the entity and yields null.
        StackedItemSpawnEvent event = new StackedItemSpawnEvent(bukkitEvent, stackedItem);
        Bukkit.getPluginManager().callEvent(bukkitEvent);
        if (bukkitEvent.isCancelled()) {
            item.remove();
            return null;
        }
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            item.remove();
            return null;
        }

        return stackedItem;
    }

    @Override
    @NotNull
    public StackedItem createStackedItem(@NotNull Item item, @NotNull BigInteger amount) {
        Objects.requireNonNull(item, "item cannot be null");
        Objects.requireNonNull(amount, "amount cannot be null");
        if (amount.compareTo(BigInteger.ZERO) <= 0) {
            throw new IllegalArgumentException("Amount must be greater than zero");
        }
        return new StackedItemImpl(item, amount);
    }

    @Override
    @NotNull
    public StackedItem createStackedItem(@NotNull Item item) {
        Objects.requireNonNull(item, "item cannot be null");
        StackedItemImpl stackedItem = new StackedItemImpl(item);
        stackedItem.setAmount(stackedItem.getAmount()); // Write the amount out (visible stack 1), as every other creation does
        return stackedItem;
    }

    @Override
    public void handleItemPickup(@NotNull LivingEntity livingEntity, @NotNull Item item) {
        Objects.requireNonNull(livingEntity, "livingEntity cannot be null");
        Objects.requireNonNull(item, "item cannot be null");

        // The cast holds because getStackedItem returns only a StackedItemImpl or null; untagged
        // items are ignored.
        StackedItemImpl stackedItem = (StackedItemImpl) getStackedItem(item);
        if (stackedItem == null) return;

        // Handle different types of holders
        if (livingEntity instanceof InventoryHolder inventoryHolder) {
            // The inventory overload rewraps the item from its persistent data, so the wrapper
            // built above is not used on this path.
            handleItemPickup(inventoryHolder.getInventory(), item);
        } else {
            // Handle mob equipment pickup
            handleMobItemPickup(livingEntity, item, stackedItem);
        }
    }

    @Override
    public void handleItemPickup(@NotNull Inventory inventory, @NotNull Item item) {
        Objects.requireNonNull(inventory, "inventory cannot be null");
        Objects.requireNonNull(item, "item cannot be null");

        StackedItemImpl stackedItem = (StackedItemImpl) getStackedItem(item);
        if(stackedItem == null) return;

        // Each chunk is subtracted in memory without writing back. With 130 and a max of 64, the
        // chunks are 64, 64 and 2. If the inventory takes only 40 of the second chunk, the amount
        // is 2 after the take, the 24 leftover is added back and persisted as 26, and the method
        // returns.
        while (!stackedItem.getAmount().equals(BigInteger.ZERO)) {
            Map<Integer, ItemStack> remaining = inventory.addItem(stackedItem.takeOneStackInternal());
            if(!remaining.isEmpty()) {
                for (ItemStack leftover : remaining.values()) {
                    // addItem is given one stack, so the leftover map has at most one entry and
                    // this body runs once.
                    stackedItem.addAmount(BigInteger.valueOf(leftover.getAmount())); // Add leftover back to stack
                    return; // Inventory is full, exit the loop
                }
            }
        }

        // Reached only when the count hits zero, so this save removes the item entity.
        stackedItem.setAmount(stackedItem.getAmount()); // Update the stacked item with the new amount
    }

    private boolean isValidItemStack(ItemStack itemStack) {
        return itemStack != null && itemStack.getType() != Material.AIR && itemStack.getAmount() > 0;
    }

    /**
     * Handles item pickup by mobs: equips up to one full stack in the main hand.
     */
    private void handleMobItemPickup(@NotNull LivingEntity livingEntity, @NotNull Item item, StackedItem stackedItem) {
        EntityEquipment equipment = livingEntity.getEquipment();
        // Without equipment nothing is taken and the stack is left unchanged.
        if (equipment == null) {
            return;
        }

        // Equip up to one full stack
        ItemStack itemStack = stackedItem.takeOneStack();
        // takeOneStack has already saved the reduced count, removing the entity if it emptied, and
        // the chunk replaces whatever was in the main hand.
        equipment.setItemInMainHand(itemStack);
    }

    public boolean handleItemMerge(@NotNull Item from, @NotNull Item to) {
        Objects.requireNonNull(from, "from item cannot be null");
        Objects.requireNonNull(to, "to item cannot be null");

        // The target is wrapped with the constructor directly, so an untagged target is first
        // tagged with its visible count; for example, a target of 10 plus an untagged source of 5
        // saves 15.
        StackedItemImpl toStack = new StackedItemImpl(to);
        StackedItem fromStack = this.getStackedItem(from);

        if (fromStack != null) {
            toStack.addAmount(fromStack.getAmount());
        } else {
            // For non-stacked items, just add their amount
            ItemStack fromItemStack = from.getItemStack();
            if (fromItemStack != null) {
                toStack.addAmount(BigInteger.valueOf(fromItemStack.getAmount()));
            }
        }
        from.remove(); // Remove the merged item
        return true;
    }

    public void handlePlayerDropItem(@NotNull Item item) {
        Objects.requireNonNull(item, "item cannot be null");
        ItemStack itemStack = item.getItemStack();
        if (!isValidItemStack(itemStack)) {
            return;
        }
        // Use the item's reported amount as the stack amount
        int vanillaAmount = itemStack.getAmount();
        // The constructor writes the count and applies the name; for example, a drop of 16 becomes
        // tag 16 with one visible item. The wrapper itself is discarded.
        new StackedItemImpl(item, BigInteger.valueOf(vanillaAmount));
    }

    public void setItemConfig(ItemConfig itemConfig) {
        this.itemConfig = itemConfig;
    }

    public void setItemsConfig(ItemsConfig itemsConfig) {
        this.itemsConfig = itemsConfig;
    }
}

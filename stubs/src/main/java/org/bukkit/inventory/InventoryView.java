// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        } else if (item != null) {
            getPlayer().getWorld().dropItemNaturally(getPlayer().getLocation(), item);
        }
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    public final Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    // Raw slots past the top inventory run over the player's main inventory (9-35), then the hotbar (0-8).
    public final int convertSlot(int rawSlot) {
        int topSize = getTopInventory().getSize();
        if (rawSlot < topSize) {
            return rawSlot;
        }
        int slot = rawSlot - topSize;
        if (getBottomInventory().getType() == InventoryType.PLAYER) {
            return slot < 27 ? slot + 9 : slot - 27;
        }
        return slot;
    }

    /**
     * Only OUTSIDE, QUICKBAR or CONTAINER come back here; Bukkit's version also gives RESULT,
     * CRAFTING, ARMOR and FUEL, chosen by the view's type.
     */
    public final InventoryType.SlotType getSlotType(int slot) {
        if (slot < 0) {
            return InventoryType.SlotType.OUTSIDE;
        }
        if (slot >= getTopInventory().getSize() && convertSlot(slot) < 9) {
            return InventoryType.SlotType.QUICKBAR;
        }
        return InventoryType.SlotType.CONTAINER;
    }

    public final int countSlots() {
        Inventory bottom = getBottomInventory();
        int bottomSize = bottom.getType() == InventoryType.PLAYER ? Math.min(36, bottom.getSize()) : bottom.getSize();
        return getTopInventory().getSize() + bottomSize;
    }
}

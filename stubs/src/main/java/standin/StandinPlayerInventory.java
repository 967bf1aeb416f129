// Part of the stand-in Paper server for VortexStacker: a player's inventory (36 storage slots, armour, off hand).
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Bukkit's layout: 0-8 hotbar, 9-35 main, 36-39 boots/leggings/chestplate/helmet, 40 off hand. */
public final class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    /**
     * Nothing in this stub writes heldSlot, so the main hand is always hotbar slot 0, unlike
     * Bukkit, where the held slot follows the player's selection.
     */
    private int heldSlot;

    StandinPlayerInventory() {
        super(41, Component.text("Inventory"), InventoryType.PLAYER);
    }

    @Override
    int storageSize() {
        return 36;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldSlot);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    /** The raw slot of an equipment slot. */
    int slotOf(EquipmentSlot slot) {
        switch (slot.name()) {
            case "HAND":
                return heldSlot;
            case "OFF_HAND":
                return 40;
            case "FEET":
                return 36;
            case "LEGS":
                return 37;
            case "CHEST":
                return 38;
            default:
                return 39;
        }
    }

    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack stack = getItem(slotOf(slot));
        return stack == null ? new ItemStack(Material.AIR) : stack;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(slotOf(slot), item);
    }
}

// Part of the stand-in Paper server for VortexStacker: a player's inventory (36 storage slots, armour, off hand).
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Bukkit's layout: 0-8 hotbar, 9-35 main, 36-39 boots/leggings/chestplate/helmet, 40 off hand. */
public final class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    private final HumanEntity owner;
    private int heldSlot;

    StandinPlayerInventory(StandinServer server, HumanEntity owner) {
        super(server, owner, 41, Component.text("Inventory"), InventoryType.PLAYER);
        this.owner = owner;
    }

    @Override
    int storageSize() {
        return 36;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldSlot);
        return held == null ? new ItemStack(Material.AIR) : held;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        ItemStack stack = getItem(40);
        return stack == null ? new ItemStack(Material.AIR) : stack;
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public void setHelmet(ItemStack item) {
        setItem(39, item);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }

    public ItemStack getLeggings() {
        return getItem(37);
    }

    public void setLeggings(ItemStack item) {
        setItem(37, item);
    }

    public ItemStack getBoots() {
        return getItem(36);
    }

    public void setBoots(ItemStack item) {
        setItem(36, item);
    }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, items != null && i < items.length ? items[i] : null);
        }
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

// Part of the stand-in Paper server for VortexStacker: a living entity's equipment and drop chances.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A mob's equipment is kept here (empty slots read as AIR, drop chances 0.085 like vanilla); a player's is the
 * player's inventory (drop chance 1).
 */
public final class StandinEquipment implements EntityEquipment {
    private static final float MOB_DROP_CHANCE = 0.085f;

    private final StandinPlayerInventory inventory;
    private final Map<String, ItemStack> items = new HashMap<>();
    private final Map<String, Float> dropChances = new HashMap<>();

    StandinEquipment(StandinPlayerInventory inventory) {
        this.inventory = inventory;
    }

    public ItemStack getItem(EquipmentSlot slot) {
        if (inventory != null) {
            return inventory.getItem(slot);
        }
        ItemStack stack = items.get(slot.name());
        return Texts.isEmpty(stack) ? new ItemStack(Material.AIR) : stack;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (inventory != null) {
            inventory.setItem(slot, item);
        } else if (Texts.isEmpty(item)) {
            items.remove(slot.name());
        } else {
            items.put(slot.name(), item.clone());
        }
    }

    private float chance(String slot) {
        return inventory != null ? 1.0f : dropChances.getOrDefault(slot, MOB_DROP_CHANCE);
    }

    private ItemStack get(String slot) {
        return getItem(EquipmentSlot.valueOf(slot));
    }

    private void set(String slot, ItemStack item) {
        setItem(EquipmentSlot.valueOf(slot), item);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return get("HAND");
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        set("HAND", item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return get("OFF_HAND");
    }

    @Override
    public ItemStack getHelmet() {
        return get("HEAD");
    }

    @Override
    public ItemStack getChestplate() {
        return get("CHEST");
    }

    @Override
    public ItemStack getLeggings() {
        return get("LEGS");
    }

    @Override
    public ItemStack getBoots() {
        return get("FEET");
    }

    @Override
    public float getItemInMainHandDropChance() {
        return chance("HAND");
    }

    @Override
    public float getItemInOffHandDropChance() {
        return chance("OFF_HAND");
    }

    @Override
    public float getHelmetDropChance() {
        return chance("HEAD");
    }

    @Override
    public float getChestplateDropChance() {
        return chance("CHEST");
    }

    @Override
    public float getLeggingsDropChance() {
        return chance("LEGS");
    }

    @Override
    public float getBootsDropChance() {
        return chance("FEET");
    }
}

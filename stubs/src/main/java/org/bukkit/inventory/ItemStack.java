// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import standin.api.StandinItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    /**
     * A fixed number here, whereas Bukkit writes the running server's data version from
     * Bukkit.getUnsafe().getDataVersion().
     */
    private static final int DATA_VERSION = 3700;

    private Material type = Material.AIR;
    private int amount;
    private ItemMeta meta;

    protected ItemStack() {
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) throws IllegalArgumentException {
        if (stack == null) {
            throw new IllegalArgumentException("Cannot copy null stack");
        }
        this.type = stack.getType();
        this.amount = stack.getAmount();
        if (stack.hasItemMeta()) {
            setItemMeta(stack.getItemMeta());
        }
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        if (meta != null) {
            meta = StandinItemMeta.asMetaFor(meta, type);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null && !StandinItemMeta.isEmpty(meta);
    }

    public ItemMeta getItemMeta() {
        return meta == null ? StandinItemMeta.forMaterial(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (!StandinItemMeta.isApplicable(itemMeta, type)) {
            return false;
        }
        ItemMeta converted = StandinItemMeta.asMetaFor(itemMeta.clone(), type);
        meta = converted == null || StandinItemMeta.isEmpty(converted) ? null : converted;
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.getType() && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ItemStack stack && amount == stack.getAmount() && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + amount;
        hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
        return hash;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack clone = (ItemStack) super.clone();
            if (meta != null) {
                clone.meta = meta.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null || ench == null ? 0 : meta.getEnchantLevel(ench);
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    public void addEnchantment(Enchantment ench, int level) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        if (level < ench.getStartLevel() || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
        }
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta itemMeta = meta == null ? StandinItemMeta.forMaterial(type) : meta;
        if (itemMeta != null) {
            itemMeta.addEnchant(ench, level, true);
            meta = itemMeta;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ItemStack{").append(type.name()).append(" x ").append(amount);
        if (hasItemMeta()) {
            builder.append(", ").append(meta);
        }
        return builder.append('}').toString();
    }

    // Bukkit's form: v, type, amount (when not 1), meta (the ItemMeta itself, written by YAML as "==: ItemMeta").
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("v", DATA_VERSION);
        result.put("type", type.name());
        if (amount != 1) {
            result.put("amount", amount);
        }
        if (hasItemMeta()) {
            result.put("meta", meta.clone());
        }
        return result;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        // The "v" and "damage" entries are ignored here; Bukkit reads "v" to choose between its
        // legacy and version-aware material lookup and applies "damage".
        Object rawType = args.get("type");
        Material type = rawType == null ? null : Material.getMaterial(rawType.toString());
        if (type == null && rawType != null) {
            type = Material.matchMaterial(rawType.toString());
        }
        if (type == null) {
            throw new IllegalArgumentException("Unknown item type: " + rawType);
        }
        int amount = args.get("amount") instanceof Number number ? number.intValue() : 1;
        ItemStack result = new ItemStack(type, amount);
        Object rawMeta = args.get("meta");
        if (rawMeta instanceof ItemMeta itemMeta) {
            result.setItemMeta(itemMeta);
        } else if (rawMeta instanceof Map<?, ?> map) {
            result.setItemMeta(StandinItemMeta.deserialize(map));
        }
        return result;
    }
}

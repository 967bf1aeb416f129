// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import standin.api.StandinEnchantment;

public abstract class Enchantment implements Keyed {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these three enchantments exist in this stub, so getByName and lookup give null for
     * every other vanilla enchantment that the game itself knows.
     */
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", "FIRE_ASPECT", 2);
    public static final Enchantment LOOT_BONUS_MOBS = register("looting", "LOOT_BONUS_MOBS", 3);
    public static final Enchantment SILK_TOUCH = register("silk_touch", "SILK_TOUCH", 1);

    private static Enchantment register(String key, String name, int maxLevel) {
        Enchantment enchantment = new StandinEnchantment(NamespacedKey.minecraft(key), name, maxLevel);
        BY_KEY.put(enchantment.getKey(), enchantment);
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    @Deprecated
    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    @Override
    public String toString() {
        return "Enchantment[" + getKey() + ", " + getName() + "]";
    }

    @Deprecated
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    // Stand-in helper for deserialising: a Bukkit name (SILK_TOUCH) or a key (minecraft:silk_touch, silk_touch).
    public static Enchantment lookup(String nameOrKey) {
        if (nameOrKey == null) {
            return null;
        }
        Enchantment byName = BY_NAME.get(nameOrKey.toUpperCase(Locale.ROOT));
        if (byName != null) {
            return byName;
        }
        NamespacedKey key = NamespacedKey.fromString(nameOrKey.toLowerCase(Locale.ROOT));
        return key == null ? null : BY_KEY.get(key);
    }
}

// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Translatable;
import standin.api.StandinEnchantment;

public abstract class Enchantment implements Keyed, Translatable {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("protection", "PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment PROTECTION_FIRE = register("fire_protection", "PROTECTION_FIRE", 4);
    public static final Enchantment PROTECTION_FALL = register("feather_falling", "PROTECTION_FALL", 4);
    public static final Enchantment PROTECTION_EXPLOSIONS = register("blast_protection", "PROTECTION_EXPLOSIONS", 4);
    public static final Enchantment PROTECTION_PROJECTILE = register("projectile_protection", "PROTECTION_PROJECTILE", 4);
    public static final Enchantment OXYGEN = register("respiration", "OXYGEN", 3);
    public static final Enchantment WATER_WORKER = register("aqua_affinity", "WATER_WORKER", 1);
    public static final Enchantment THORNS = register("thorns", "THORNS", 3);
    public static final Enchantment DEPTH_STRIDER = register("depth_strider", "DEPTH_STRIDER", 3);
    public static final Enchantment FROST_WALKER = register("frost_walker", "FROST_WALKER", 2);
    public static final Enchantment BINDING_CURSE = register("binding_curse", "BINDING_CURSE", 1);
    public static final Enchantment DAMAGE_ALL = register("sharpness", "DAMAGE_ALL", 5);
    public static final Enchantment DAMAGE_UNDEAD = register("smite", "DAMAGE_UNDEAD", 5);
    public static final Enchantment DAMAGE_ARTHROPODS = register("bane_of_arthropods", "DAMAGE_ARTHROPODS", 5);
    public static final Enchantment KNOCKBACK = register("knockback", "KNOCKBACK", 2);
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", "FIRE_ASPECT", 2);
    public static final Enchantment LOOT_BONUS_MOBS = register("looting", "LOOT_BONUS_MOBS", 3);
    public static final Enchantment SWEEPING_EDGE = register("sweeping", "SWEEPING_EDGE", 3);
    public static final Enchantment DIG_SPEED = register("efficiency", "DIG_SPEED", 5);
    public static final Enchantment SILK_TOUCH = register("silk_touch", "SILK_TOUCH", 1);
    public static final Enchantment DURABILITY = register("unbreaking", "DURABILITY", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = register("fortune", "LOOT_BONUS_BLOCKS", 3);
    public static final Enchantment ARROW_DAMAGE = register("power", "ARROW_DAMAGE", 5);
    public static final Enchantment ARROW_KNOCKBACK = register("punch", "ARROW_KNOCKBACK", 2);
    public static final Enchantment ARROW_FIRE = register("flame", "ARROW_FIRE", 1);
    public static final Enchantment ARROW_INFINITE = register("infinity", "ARROW_INFINITE", 1);
    public static final Enchantment LUCK = register("luck_of_the_sea", "LUCK", 3);
    public static final Enchantment LURE = register("lure", "LURE", 3);
    public static final Enchantment LOYALTY = register("loyalty", "LOYALTY", 3);
    public static final Enchantment IMPALING = register("impaling", "IMPALING", 5);
    public static final Enchantment RIPTIDE = register("riptide", "RIPTIDE", 3);
    public static final Enchantment CHANNELING = register("channeling", "CHANNELING", 1);
    public static final Enchantment MULTISHOT = register("multishot", "MULTISHOT", 1);
    public static final Enchantment QUICK_CHARGE = register("quick_charge", "QUICK_CHARGE", 3);
    public static final Enchantment PIERCING = register("piercing", "PIERCING", 4);
    public static final Enchantment MENDING = register("mending", "MENDING", 1);
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse", "VANISHING_CURSE", 1);
    public static final Enchantment SOUL_SPEED = register("soul_speed", "SOUL_SPEED", 3);
    public static final Enchantment SWIFT_SNEAK = register("swift_sneak", "SWIFT_SNEAK", 3);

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

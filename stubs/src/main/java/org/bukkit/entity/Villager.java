// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import java.util.Locale;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.InventoryHolder;

/**
 * Each enum has one constant here; Bukkit's list all types and professions.
 */
public interface Villager extends Breedable, InventoryHolder {
    Profession getProfession();

    Type getVillagerType();

    enum Type implements Keyed {
        PLAINS;

        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
        }
    }

    enum Profession implements Keyed {
        NONE;

        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
        }
    }
}

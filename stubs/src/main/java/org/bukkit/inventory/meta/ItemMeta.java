// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;
import org.jetbrains.annotations.Nullable;

public interface ItemMeta extends Cloneable, ConfigurationSerializable, PersistentDataHolder {
    boolean hasDisplayName();

    @Nullable Component displayName();

    void displayName(@Nullable Component displayName);

    String getDisplayName();

    void setDisplayName(@Nullable String name);

    @Nullable List<Component> lore();

    void lore(@Nullable List<? extends Component> lore);

    int getEnchantLevel(Enchantment ench);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... itemFlags);

    ItemMeta clone();
}

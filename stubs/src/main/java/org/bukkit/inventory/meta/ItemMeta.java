// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;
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

    boolean hasLore();

    @Nullable List<Component> lore();

    void lore(@Nullable List<? extends Component> lore);

    @Nullable List<String> getLore();

    void setLore(@Nullable List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(@Nullable Integer data);

    boolean hasEnchants();

    boolean hasEnchant(Enchantment ench);

    int getEnchantLevel(Enchantment ench);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(Enchantment ench);

    void addItemFlags(ItemFlag... itemFlags);

    void removeItemFlags(ItemFlag... itemFlags);

    Set<ItemFlag> getItemFlags();

    boolean hasItemFlag(ItemFlag flag);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    ItemMeta clone();
}

// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    ItemStack getItemInOffHand();

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    float getItemInMainHandDropChance();

    float getItemInOffHandDropChance();

    float getHelmetDropChance();

    float getChestplateDropChance();

    float getLeggingsDropChance();

    float getBootsDropChance();
}

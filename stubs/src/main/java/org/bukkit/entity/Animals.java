// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Animals extends Breedable {
    int getLoveModeTicks();

    void setLoveModeTicks(int ticks);

    boolean isBreedItem(ItemStack stack);
}

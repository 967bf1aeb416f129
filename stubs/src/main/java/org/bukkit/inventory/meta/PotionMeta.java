// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public interface PotionMeta extends ItemMeta {
    void setBasePotionData(PotionData data);

    PotionData getBasePotionData();

    void setBasePotionType(PotionType type);

    PotionType getBasePotionType();

    boolean hasBasePotionType();

    @Override
    PotionMeta clone();
}

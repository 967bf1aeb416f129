// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.potion;

public enum PotionType {
    JUMP(true, true);

    private final boolean extendable;
    private final boolean upgradeable;

    PotionType(boolean extendable, boolean upgradeable) {
        this.extendable = extendable;
        this.upgradeable = upgradeable;
    }

    public boolean isExtendable() {
        return extendable;
    }

    public boolean isUpgradeable() {
        return upgradeable;
    }
}

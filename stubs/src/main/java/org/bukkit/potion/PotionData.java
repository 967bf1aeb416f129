// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.potion;

import java.util.Objects;

public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        if (type == null) {
            throw new IllegalArgumentException("Potion Type must not be null");
        }
        if (upgraded && !type.isUpgradeable()) {
            throw new IllegalArgumentException("Potion Type is not upgradable");
        }
        if (extended && !type.isExtendable()) {
            throw new IllegalArgumentException("Potion Type is not extendable");
        }
        if (upgraded && extended) {
            throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        }
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionData(PotionType type) {
        this(type, false, false);
    }

    public PotionType getType() {
        return type;
    }

    public boolean isUpgraded() {
        return upgraded;
    }

    public boolean isExtended() {
        return extended;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PotionData other && type == other.type && extended == other.extended
                && upgraded == other.upgraded;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, extended, upgraded);
    }
}

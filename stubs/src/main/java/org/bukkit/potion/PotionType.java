// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.potion;

public enum PotionType {
    UNCRAFTABLE(false, false), WATER(false, false), MUNDANE(false, false), THICK(false, false), AWKWARD(false, false),
    NIGHT_VISION(true, false), LONG_NIGHT_VISION(false, false), INVISIBILITY(true, false),
    LONG_INVISIBILITY(false, false), JUMP(true, true), LONG_LEAPING(false, false), STRONG_LEAPING(false, false),
    FIRE_RESISTANCE(true, false), LONG_FIRE_RESISTANCE(false, false), SPEED(true, true), LONG_SWIFTNESS(false, false),
    STRONG_SWIFTNESS(false, false), SLOWNESS(true, true), LONG_SLOWNESS(false, false), STRONG_SLOWNESS(false, false),
    WATER_BREATHING(true, false), LONG_WATER_BREATHING(false, false), INSTANT_HEAL(false, true),
    STRONG_HEALING(false, false), INSTANT_DAMAGE(false, true), STRONG_HARMING(false, false), POISON(true, true),
    LONG_POISON(false, false), STRONG_POISON(false, false), REGEN(true, true), LONG_REGENERATION(false, false),
    STRONG_REGENERATION(false, false), STRENGTH(true, true), LONG_STRENGTH(false, false),
    STRONG_STRENGTH(false, false), WEAKNESS(true, false), LONG_WEAKNESS(false, false), LUCK(false, false),
    TURTLE_MASTER(true, true), LONG_TURTLE_MASTER(false, false), STRONG_TURTLE_MASTER(false, false),
    SLOW_FALLING(true, false), LONG_SLOW_FALLING(false, false);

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

package net.zenvanor.vortexstacker.core.spi;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.LivingEntity;

/**
 * Adventure calls on Bukkit objects. Paper takes components natively (translatable names are translated
 * by each client).
 */
public final class BukkitAdventureBridges {

    private static final BukkitAdventureBridges INSTANCE = new BukkitAdventureBridges();

    private BukkitAdventureBridges() {
    }

    public static BukkitAdventureBridges get() {
        return INSTANCE;
    }

    public void setEntityCustomName(LivingEntity entity, Component name) {
        entity.customName(name);
    }
}

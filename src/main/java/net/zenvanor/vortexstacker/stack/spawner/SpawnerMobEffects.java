package net.zenvanor.vortexstacker.stack.spawner;

import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.config.SpawnerConfig;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.persistence.PersistentDataType;

/**
 * Shared spawner-mob defaults (e.g. disabling AI when {@link SpawnerConfig#isDisableSpawnedAI()}).
 */
public final class SpawnerMobEffects {

    private SpawnerMobEffects() {}

    /**
     * Applies {@link SpawnerConfig#isDisableSpawnedAI()} when the mob was marked as a stacker spawner mob.
     */
    public static void applyIfSpawnerMob(LivingEntity entity, SpawnerConfig spawnerConfig) {
        if (!spawnerConfig.isEnabled()) {
            return;
        }
        // Only mobs tagged with SPAWNER_MOB are affected; all other entities are left alone.
        if (!entity.getPersistentDataContainer().has(Keys.SPAWNER_MOB, PersistentDataType.BYTE)) {
            return;
        }
        // setAware exists only on Mob, so other living entities are skipped even when AI disabling
        // is on.
        if (spawnerConfig.isDisableSpawnedAI() && entity instanceof Mob mob) {
            mob.setAware(false);
        }
    }
}

/*
 * Runs a repeating scheduler task that walks every living entity in every loaded world and merges
 * eligible mobs into nearby similar ones through the stacked entity manager. On each pass it also
 * clears expired breed no-merge markers and, when enabled, splits a stacked baby that has grown up
 * into one adult plus a new baby that carries the rest of the count. Entities that find no merge
 * partner get the current session UUID written into their persistent data, and later passes skip
 * them. On reload the UUID is replaced, which makes every entity eligible again, and the timer is
 * cancelled and rescheduled with the current interval.
 */
package net.zenvanor.vortexstacker.stack.entity.task;

import java.math.BigInteger;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import lombok.Setter;
import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.annotation.lifecycle.PostConstruct;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntityManager;
import net.zenvanor.vortexstacker.config.MobConfig;
import net.zenvanor.vortexstacker.config.SpawnerConfig;
import net.zenvanor.vortexstacker.core.hooks.internal.ReloadHook;
import net.zenvanor.vortexstacker.stack.entity.MobEntityStateCopy;
import net.zenvanor.vortexstacker.stack.entity.StackBreedCooldownRegistry;
import net.zenvanor.vortexstacker.stack.entity.StackedEntityImpl;
import net.zenvanor.vortexstacker.stack.entity.StackedEntityManagerImpl;
import net.zenvanor.vortexstacker.stack.spawner.SpawnerMobEffects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

@Component
public class MobStackTask implements ReloadHook {

    @Inject
    @Setter
    private MobConfig mobConfig;
    @Inject
    @Setter
    private StackedEntityManager stackedEntityManager;
    @Inject
    @Setter
    private SpawnerConfig spawnerConfig;
    @Inject
    @Setter
    private VortexStacker plugin;

    @Inject
    private StackBreedCooldownRegistry stackBreedCooldownRegistry;

    private BukkitTask task;
    /**
     * Entities whose stored session equals this value are skipped by runStacking until onReload
     * replaces it.
     */
    private String sessionUuid = UUID.randomUUID().toString();

    @PostConstruct
    public void start() {
        schedule();
    }

    @Override
    public void onReload() {
        // Reschedule with new interval from config
        sessionUuid = UUID.randomUUID().toString();
        // The null check covers the case where the first schedule returned early because stacking
        // was disabled, so no task was ever created.
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
        schedule();
    }

    private void schedule() {
        // When stacking is disabled no timer is created and task keeps its old, possibly
        // cancelled, value, so turning stacking on takes effect only after a reload.
        if (!mobConfig.isEnabled()) return;

        // The configured interval, in ticks, is used both as the first delay and as the period, so
        // every pass runs on the main server thread.
        task = new BukkitRunnable() {
            @Override
            public void run() {
                runStacking();
            }
        }.runTaskTimer(plugin, mobConfig.getTaskInterval(), mobConfig.getTaskInterval());
    }

    public void runStacking() {
        // Checked again because runStacking is public and can be called outside the timer.
        if (!mobConfig.isEnabled()) return;

        if (mobConfig.isBreedSplitTrackStackCooldowns()) {
            // Pruning happens once per pass, before any entity is visited.
            stackBreedCooldownRegistry.pruneAllUsingLoadedEntities();
        }

        // Iterate over all worlds
        for (World world : Bukkit.getWorlds()) {
            for (LivingEntity entity : world.getLivingEntities()) {
                // Dead or invalid entities skip everything, including the breed marker cleanup and
                // the baby split.
                if (!entity.isValid() || entity.isDead() || entity.getHealth() <= 0) continue;

                // This runs for every live entity before the candidate filter, so players and
                // other non-candidates also have expired markers removed.
                cleanupExpiredBreedNoMergePdc(entity);

                if (mobConfig.isBabyGrowSplitEnabled()) {
                    // The split also runs before the candidate filter, so mobs that cannot merge,
                    // such as excluded named ones, are still split.
                    trySplitStackedBabyGrown(entity);
                }

                // Skip if not valid candidate (Player, ArmorStand, etc.)
                if (!isValidCandidate(entity)) continue;
                
                // Skip if already processed this session
                String entitySession = entity.getPersistentDataContainer().get(Keys.STACK_SESSION, PersistentDataType.STRING);
                // A missing marker (null) or a marker from an earlier session does not match, so
                // the entity goes on to the merge search.
                if (sessionUuid.equals(entitySession)) continue;
                
                // Try to merge with nearby entities
                double radius = mobConfig.getMergeRadius();
                // The same radius is used on all three axes, so the search covers a box with sides
                // of 2 × radius centred on the entity.
                Collection<Entity> nearby = entity.getNearbyEntities(radius, radius, radius);
                boolean merged = false;
                
                for (Entity target : nearby) {
                    if (!(target instanceof LivingEntity livingTarget)) continue;
                    if (!isValidCandidate(livingTarget)) continue;
                    
                    // tryStack may remove either entity, so the loop stops at the first success
                    // instead of going on with a source that may have been consumed.
                    if (tryStack(entity, livingTarget)) {
                        merged = true;
                        // Stop after the first successful merge
                        break;
                    }
                }
                
                // Merged entities are left unmarked, so a survivor can absorb more mobs on the
                // next pass; the validity check avoids writing to an entity that became invalid
                // during this iteration.
                if (!merged && entity.isValid()) {
                    // Mark as checked
                    entity.getPersistentDataContainer().set(Keys.STACK_SESSION, PersistentDataType.STRING, sessionUuid);
                }
            }
        }
    }

    private boolean isValidCandidate(LivingEntity entity) {
        if (!entity.isValid() || entity.isDead() || entity.getHealth() <= 0) return false;
        
        if (entity instanceof Player || entity instanceof ArmorStand) return false;
        
        // Check Custom Name
        if (!mobConfig.isStackCustomNamed()) {
            if (entity.getPersistentDataContainer().has(Keys.CUSTOM_NAMED, PersistentDataType.BYTE)) {
                return false;
            }
            // A custom name excludes the entity only when the manager tracks no stack for it; an
            // entity that is already a stack passes even with a name.
            if (entity.getCustomName() != null && stackedEntityManager.getStackedEntity(entity) == null) {
                return false;
            }
        }

        // Check Surface Only
        if (mobConfig.isStackOnSurfaceOnly()) {
            // Types listed in canFly are exempt from the on-ground rule.
            if (!canFly(entity) && !entity.isOnGround()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks which of two similar mobs survives and hands the pair to the manager; the result is
     * whatever mergeStack reports.
     */
    private boolean tryStack(LivingEntity source, LivingEntity target) {
        // Same UUID check
        if (source.getUniqueId().equals(target.getUniqueId())) return false;
        
        // Same Type (and variant) check
        if (source.getType() != target.getType()) return false;
        // areSimilar compares more than the type, which has already been checked as equal.
        if (!stackedEntityManager.areSimilar(source, target)) return false;

        // Default: target survives, source is consumed
        LivingEntity survivor = target;
        LivingEntity consumed = source;
        
        // Only the source is tested for flight, which is enough because the type check above makes
        // both entities the same type.
        if (canFly(source) && mobConfig.isStackFlyingDownwards()) {
             // Flying mobs stacking downwards: the lower one survives
             if (source.getLocation().getY() < target.getLocation().getY()) {
                 survivor = source;
                 consumed = target;
             } else if (source.getLocation().getY() > target.getLocation().getY()) {
                 survivor = target;
                 consumed = source;
             } else {
                 // Same height -> fallback to age
                 MobConfig.MergeMethod method = mobConfig.getMergeMethod();
                 // If the merge method is neither OLDEST nor YOUNGEST, the defaults stay in place
                 // and the target survives.
                 if (method == MobConfig.MergeMethod.OLDEST) {
                     // Keep OLDEST (Higher TicksLived)
                     if (source.getTicksLived() > target.getTicksLived()) {
                         survivor = source;
                         consumed = target;
                     } else {
                         survivor = target;
                         consumed = source;
                     }
                 } else if (method == MobConfig.MergeMethod.YOUNGEST) {
                     // Keep YOUNGEST (Lower TicksLived)
                     if (source.getTicksLived() < target.getTicksLived()) {
                         survivor = source;
                         consumed = target;
                     } else {
                         survivor = target;
                         consumed = source;
                     }
                 }
             }
        } else {
            // Not flying or not downwards stacking - use standard merge method
            MobConfig.MergeMethod method = mobConfig.getMergeMethod();
             // The target survives unless the source is strictly older under OLDEST or strictly
             // younger under YOUNGEST, so ties and any other method keep the target.
             if (method == MobConfig.MergeMethod.OLDEST) {
                 if (source.getTicksLived() > target.getTicksLived()) {
                     survivor = source;
                     consumed = target;
                 }
             } else if (method == MobConfig.MergeMethod.YOUNGEST) {
                 if (source.getTicksLived() < target.getTicksLived()) {
                     survivor = source;
                     consumed = target;
                 }
             }
        }

        // Merge consumed into survivor
        return stackedEntityManager.mergeStack(survivor, consumed);
    }

    private boolean canFly(LivingEntity entity) {
        EntityType type = entity.getType();
        // Fixed list of types that are treated as flyers, both for the surface-only rule and for
        // downward stacking.
        return type == EntityType.GHAST || type == EntityType.BLAZE || type == EntityType.PHANTOM || 
               type == EntityType.BAT || type == EntityType.BEE || type == EntityType.PARROT;
    }

    /**
     * When a stacked baby has grown up, keeps one adult and moves the rest of the stack onto a newly spawned baby.
     */
    private void trySplitStackedBabyGrown(LivingEntity entity) {
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        // The cast assumes the manager returns its own implementation, whose removeAmount is used
        // below.
        StackedEntityImpl stack = (StackedEntityImpl) stackedEntityManager.getStackedEntity(entity);
        // Non-ageable mobs can never grow up, so any leftover markers are cleared.
        if (!(entity instanceof Ageable ageable)) {
            pdc.remove(Keys.STACK_BABY_MARKER);
            pdc.remove(Keys.LAST_STACKED_BABY_AGE);
            return;
        }

        // A missing stack or an amount of 1 or less has nothing to split, so the markers are
        // cleared.
        if (stack == null || stack.getAmount().compareTo(BigInteger.ONE) <= 0) {
            pdc.remove(Keys.STACK_BABY_MARKER);
            pdc.remove(Keys.LAST_STACKED_BABY_AGE);
            return;
        }

        // While the mob is still a baby, each pass refreshes the marker and records its latest
        // age, which the split reuses once it becomes an adult.
        if (!ageable.isAdult()) {
            pdc.set(Keys.STACK_BABY_MARKER, PersistentDataType.BYTE, (byte) 1);
            pdc.set(Keys.LAST_STACKED_BABY_AGE, PersistentDataType.INTEGER, ageable.getAge());
            return;
        }

        // An adult that was never seen as a stacked baby is not split.
        if (!pdc.has(Keys.STACK_BABY_MARKER, PersistentDataType.BYTE)) {
            pdc.remove(Keys.LAST_STACKED_BABY_AGE);
            return;
        }

        BigInteger n = stack.getAmount();
        Integer lastAge = pdc.get(Keys.LAST_STACKED_BABY_AGE, PersistentDataType.INTEGER);
        // With no recorded age the new baby gets -24000; a recorded age of 0 or more is clamped to
        // -1 so the spawned mob is still a baby. Example: a recorded age of -120 gives -120, and a
        // recorded age of 0 gives -1.
        int babyAge = lastAge != null ? lastAge : -24000;
        if (babyAge >= 0) babyAge = -1;

        // The markers are removed before the split so that the adult is not split again on the
        // next pass.
        pdc.remove(Keys.STACK_BABY_MARKER);
        pdc.remove(Keys.LAST_STACKED_BABY_AGE);

        // Example: a stack of 5 loses 4, leaving the adult at 1, and the new baby's stack is
        // created with 4.
        stack.removeAmount(n.subtract(BigInteger.ONE));

        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // A small random horizontal offset and a slight lift keep the baby from spawning exactly
        // inside the adult.
        Location loc = entity.getLocation().clone().add(rng.nextDouble(-0.35, 0.35), 0.02, rng.nextDouble(-0.35, 0.35));
        LivingEntity baby;
        try {
            // The thread-local flag stops the new spawn from being stacked on spawn; the finally
            // block resets it even if spawning throws.
            StackedEntityManagerImpl.SKIP_STACKING_ON_SPAWN.set(true);
            baby = (LivingEntity) entity.getWorld().spawnEntity(loc, entity.getType());
        } finally {
            StackedEntityManagerImpl.SKIP_STACKING_ON_SPAWN.set(false);
        }
        // State is copied from the adult first, and spawner effects are applied afterwards on top
        // of the copied data.
        MobEntityStateCopy.copyPersistentData(entity, baby);
        MobEntityStateCopy.copyEntityAttributes(entity, baby);
        SpawnerMobEffects.applyIfSpawnerMob(baby, spawnerConfig);
        if (baby instanceof Ageable babyAg) {
            babyAg.setAge(babyAge);
            babyAg.setAgeLock(ageable.getAgeLock());
        }
        // The copied persistent data may include the adult's session marker, so it is cleared on
        // both mobs to let the next pass consider them for merging.
        baby.getPersistentDataContainer().remove(Keys.STACK_SESSION);
        entity.getPersistentDataContainer().remove(Keys.STACK_SESSION);
        BigInteger babyStackAmount = n.subtract(BigInteger.ONE);
        stackedEntityManager.createStack(baby, babyStackAmount);
        stackedEntityManager.updateName(stackedEntityManager.getStackedEntity(baby));
        stackedEntityManager.updateName(stackedEntityManager.getStackedEntity(entity));

        if (mobConfig.isBreedSplitTrackStackCooldowns()) {
            // The cooldown registry records the split as 1 for the parent and n − 1 for the baby,
            // stamped with the world's full time.
            stackBreedCooldownRegistry.splitParentStackForBabyMob(entity.getUniqueId(), baby.getUniqueId(),
                    BigInteger.ONE, babyStackAmount, entity.getWorld().getFullTime());
        }
    }

    /**
     * Removes the breed no-merge timestamp once the world's full time reaches it. Example: with
     * the stored value 1000 and a full time of 1000, the marker is removed.
     */
    private static void cleanupExpiredBreedNoMergePdc(LivingEntity entity) {
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        if (!pdc.has(Keys.BREED_NO_MERGE_UNTIL, PersistentDataType.LONG)) {
            return;
        }
        Long until = pdc.get(Keys.BREED_NO_MERGE_UNTIL, PersistentDataType.LONG);
        if (until != null && entity.getWorld().getFullTime() >= until) {
            pdc.remove(Keys.BREED_NO_MERGE_UNTIL);
        }
    }

    /**
     * Explicit setter for the one injected field that has no Lombok setter.
     */
    public void setStackBreedCooldownRegistry(StackBreedCooldownRegistry stackBreedCooldownRegistry) {
        this.stackBreedCooldownRegistry = stackBreedCooldownRegistry;
    }
}

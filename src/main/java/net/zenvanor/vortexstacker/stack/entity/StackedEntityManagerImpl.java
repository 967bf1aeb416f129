/*
 * Decides which living entities may stack, keeps each stack's count in the entity's persistent
 * data, merges stacks of one type up to a cap and shows the count as a custom name. On spawn, a
 * stackable entity becomes a stack, seeded from an initial-stack tag clamped to the cap, and with
 * instant stacking it is merged into similar neighbours. mergeStack runs through canStack,
 * getStackedEntity or createStack, the amount arithmetic, updateName and the breed cooldown
 * registry. The injected configs and registry are shared by all methods. canStack and areSimilar
 * both read the breed no-merge-until timestamp against world full time.
 */
package net.zenvanor.vortexstacker.stack.entity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntity;
import net.zenvanor.vortexstacker.api.modules.stack.entity.StackedEntityManager;
import net.zenvanor.vortexstacker.config.MobConfig;
import net.zenvanor.vortexstacker.config.MobsConfig;
import net.zenvanor.vortexstacker.config.item.MobSetting;
import net.zenvanor.vortexstacker.core.compatibility.entity.CompatibleEntity;
import net.zenvanor.vortexstacker.core.compatibility.entity.impl.CompatibleFrog;
import net.zenvanor.vortexstacker.core.spi.BukkitAdventureBridges;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;
import net.zenvanor.vortexstacker.core.text.lang.Lang;
import net.zenvanor.vortexstacker.stack.PdcKey;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Axolotl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Parrot;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Colorable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

@Component(registerSubclasses = StackedEntityManager.class)
public class StackedEntityManagerImpl implements StackedEntityManager {

    /**
     * Per-thread switch: while it holds true on the spawning thread, handleEntitySpawn returns
     * before creating or merging any stack. Each thread starts with false.
     */
    public static final ThreadLocal<Boolean> SKIP_STACKING_ON_SPAWN = ThreadLocal.withInitial(() -> false);

    @Inject
    private MobConfig mobConfig;

    @Inject
    private MobsConfig mobsConfig;

    @Inject
    private StackBreedCooldownRegistry stackBreedCooldownRegistry;

    @Override
    public boolean isEnabled() {
        return mobConfig.isEnabled();
    }

    @Override
    public boolean canStack(EntityType entityType) {
        if (!mobConfig.isEnabled()) {
            return false;
        }
        
        // A type with no setting stays stackable; only an explicit setting with enabled off
        // excludes it.
        MobSetting setting = mobsConfig.getSettings(entityType);
        if (setting != null && !setting.isEnabled()) {
            return false;
        }

        // Types that are not alive or not spawnable never stack, whatever the config says.
        return entityType.isAlive() && entityType.isSpawnable();
    }

    @Override
    public boolean canStack(LivingEntity entity) {
        if (!canStack(entity.getType())) {
            return false;
        }

        // In spawner-only mode the entity needs the spawner marker or a pending initial-stack tag,
        // so entities spawned with a preset amount also pass.
        if (mobConfig.isStackOnlyFromSpawners()) {
            if (!entity.getPersistentDataContainer().has(Keys.SPAWNER_MOB, PersistentDataType.BYTE) &&
                    !entity.getPersistentDataContainer().has(Keys.INITIAL_STACK, PersistentDataType.STRING)) {
                return false;
            }
        }

        List<String> ignoredKeys = mobConfig.getIgnoredPdcKeys();
        if (ignoredKeys != null && !ignoredKeys.isEmpty()) {
            for (String keyStr : ignoredKeys) {
                NamespacedKey key;
                // An entry with exactly one colon, such as "myplugin:tag", becomes namespace
                // "myplugin" and key "tag". Any other shape is handed whole to the minecraft
                // namespace.
                if (keyStr.split(":").length == 2) {
                    String[] parts = keyStr.split(":");
                    key = new NamespacedKey(parts[0], parts[1]);
                } else {
                    key = NamespacedKey.minecraft(keyStr);
                }
                if (PdcKey.isPresentOn(entity.getPersistentDataContainer(), key)) {
                    return false;
                }
            }
        }

        // A post-breed no-merge window blocks stacking until world full time reaches it. With
        // until 1200, time 1100 is refused and 1200 passes; an absent or non-positive value sets
        // no window.
        Long breedNoMergeUntil = entity.getPersistentDataContainer().get(Keys.BREED_NO_MERGE_UNTIL, PersistentDataType.LONG);
        if (breedNoMergeUntil != null && breedNoMergeUntil > 0) {
            long now = entity.getWorld().getFullTime();
            if (now < breedNoMergeUntil) {
                return false;
            }
        }

        return true;
    }

    @Override
    public StackedEntity getStackedEntity(LivingEntity entity) {
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        // Only the string amount tag marks a stack, so this returns null for plain entities and
        // callers must handle that.
        if (pdc.has(Keys.STACK_AMOUNT, PersistentDataType.STRING)) {
            return new StackedEntityImpl(entity);
        }
        return null;
    }

    @Override
    @NotNull
    public StackedEntity createStack(@NotNull LivingEntity entity, @NotNull BigInteger amount) {
        StackedEntityImpl stackedEntity = new StackedEntityImpl(entity, amount);
        // The name is rendered only when display is on; the amount is stored either way.
        if (mobConfig.isDisplayStackInName()) {
            updateName(stackedEntity);
        }
        return stackedEntity;
    }

    @Override
    public boolean mergeStack(@NotNull LivingEntity targetEntity, @NotNull LivingEntity sourceEntity) {
        // Similarity is not checked here. handleEntitySpawn calls areSimilar before it merges.
        if (!canStack(targetEntity) || !canStack(sourceEntity) || !targetEntity.getType().equals(sourceEntity.getType()))
            return false;

        StackedEntityImpl targetStack = (StackedEntityImpl) getStackedEntity(targetEntity);
        StackedEntityImpl sourceStack = (StackedEntityImpl) getStackedEntity(sourceEntity);

        // A target without a stack tag becomes a stack of one through createStack. The source is
        // only wrapped and gets no name update at this point.
        if (targetStack == null) targetStack = (StackedEntityImpl) createStack(targetEntity, BigInteger.ONE);
        if (sourceStack == null) sourceStack = new StackedEntityImpl(sourceEntity); // Temp wrapper

        BigInteger sourceAmount = sourceStack.getAmount();

        MobSetting setting = mobsConfig.getSettings(targetEntity.getType());
        // A positive per-type cap overrides the global one. With global 100 and type 50 the cap is
        // 50; with type 0 it stays 100.
        BigInteger max = BigInteger.valueOf(mobConfig.getMaxStackSize());
        if (setting != null && setting.getMaxStackSize() > 0)
            max = BigInteger.valueOf(setting.getMaxStackSize());

        // Overflow branch: the target is filled to the cap and the rest stays on the source.
        // Target 40, source 30 and cap 50 give canAdd 10, leaving target 50 and source 20.
        if (targetStack.getAmount().add(sourceAmount).compareTo(max) > 0) {
            BigInteger canAdd = max.subtract(targetStack.getAmount());
            // A target already at or above the cap refuses the merge without changing either
            // entity.
            if (canAdd.compareTo(BigInteger.ZERO) <= 0) return false;
            // The breed-product flag and the id are read before any removal, because the registry
            // calls below still need them.
            boolean sourceWasBreedProduct = sourceEntity.getPersistentDataContainer().has(Keys.BREED_SPLIT_PRODUCT, PersistentDataType.BYTE);
            UUID sourceId = sourceEntity.getUniqueId();

            targetStack.addAmount(canAdd);
            sourceStack.removeAmount(canAdd);

            // Clear the stale stack session after a merge.
            targetEntity.getPersistentDataContainer().remove(Keys.STACK_SESSION);

            // The source entity is removed only when its remaining amount reaches zero or less;
            // otherwise its name is refreshed to show the leftover.
            boolean sourceRemoved = sourceStack.getAmount().compareTo(BigInteger.ZERO) <= 0;
            if (sourceRemoved) {
                sourceEntity.remove();
            } else {
                if (mobConfig.isDisplayStackInName()) updateName(sourceStack);
            }
            if (mobConfig.isDisplayStackInName()) updateName(targetStack);

            // Breed/merge-back cooldowns must run even when displayStackInName is false.
            if (mobConfig.isBreedSplitTrackStackCooldowns()) {
                long now = targetEntity.getWorld().getFullTime();
                if (sourceRemoved) {
                    stackBreedCooldownRegistry.onFullMerge(targetEntity.getUniqueId(), sourceId, targetStack.getAmount(), now);
                } else {
                    stackBreedCooldownRegistry.onPartialMerge(targetEntity.getUniqueId(), sourceId, targetStack.getAmount(), sourceStack.getAmount(), now);
                }
                if (sourceRemoved && sourceWasBreedProduct) {
                    applyBreedSplitProductMerged(targetEntity, now);
                }
            }
            return true;
        }

        // Fits-under-cap branch: the whole source amount moves to the target and the source entity
        // is always removed.
        boolean sourceWasBreedProduct = sourceEntity.getPersistentDataContainer().has(Keys.BREED_SPLIT_PRODUCT, PersistentDataType.BYTE);
        UUID sourceId = sourceEntity.getUniqueId();

        targetStack.addAmount(sourceAmount);
        // The stale session tag is cleared here as well, matching the overflow branch.
        targetEntity.getPersistentDataContainer().remove(Keys.STACK_SESSION);
        if (mobConfig.isDisplayStackInName()) {
            updateName(targetStack);
        }

        sourceEntity.remove();

        // Only a full merge is reported from this branch, since the source never survives it.
        if (mobConfig.isBreedSplitTrackStackCooldowns()) {
            long now = targetEntity.getWorld().getFullTime();
            stackBreedCooldownRegistry.onFullMerge(targetEntity.getUniqueId(), sourceId, targetStack.getAmount(), now);
            if (sourceWasBreedProduct) {
                applyBreedSplitProductMerged(targetEntity, now);
            }
        }
        return true;
    }

    /**
     * When a former breed-split product is fully absorbed, the survivor inherits a breed cooldown
     * and, optionally, a merged-back count. With cooldown 600 and time 1000 the cooldown ends at
     * 1600; a cooldown of zero or less adds no cooldown.
     */
    private void applyBreedSplitProductMerged(LivingEntity survivor, long worldFullTime) {
        long cd = mobConfig.getBreedSplitStackBreedCooldownTicks();
        if (cd > 0) {
            stackBreedCooldownRegistry.addCooldownEnd(survivor.getUniqueId(), worldFullTime + cd);
        }
        if (mobConfig.isBreedSplitTrackMergedBackCount()) {
            stackBreedCooldownRegistry.incrementMergedBackCount(survivor.getUniqueId());
        }
    }

    /**
     * Removes only the amount tag. The name is cleared unless the entity carries the custom-named
     * marker, and registry entries for the entity are dropped even when it had no stack.
     */
    @Override
    public void removeStack(@NotNull LivingEntity entity) {
        StackedEntity stackedEntity = getStackedEntity(entity);
        if (stackedEntity != null) {
            entity.getPersistentDataContainer().remove(Keys.STACK_AMOUNT);
            if (!entity.getPersistentDataContainer().has(Keys.CUSTOM_NAMED, PersistentDataType.BYTE)) {
                entity.setCustomName(null);
                entity.setCustomNameVisible(false);
            }
        }
        stackBreedCooldownRegistry.clear(entity.getUniqueId());
    }

    @Override
    public void handleEntitySpawn(@NotNull LivingEntity entity) {
        if (Boolean.TRUE.equals(SKIP_STACKING_ON_SPAWN.get())) {
            return;
        }
        if (!canStack(entity)) {
            return;
        }

        BigInteger initialAmount = BigInteger.ONE;
        // The initial-stack tag is removed only after a successful parse. A non-numeric value
        // throws first, so the tag stays and the amount remains one.
        if (entity.getPersistentDataContainer().has(Keys.INITIAL_STACK, PersistentDataType.STRING)) {
            try {
                initialAmount = new BigInteger(entity.getPersistentDataContainer().get(Keys.INITIAL_STACK, PersistentDataType.STRING));
                entity.getPersistentDataContainer().remove(Keys.INITIAL_STACK);

                MobSetting setting = mobsConfig.getSettings(entity.getType());
                BigInteger max = BigInteger.valueOf(mobConfig.getMaxStackSize());
                if (setting != null && setting.getMaxStackSize() > 0) {
                    max = BigInteger.valueOf(setting.getMaxStackSize());
                }
                // Oversized presets are clamped, so "500" with a cap of 100 gives 100.
                if (initialAmount.compareTo(max) > 0) {
                    initialAmount = max;
                }
            } catch (Exception ignored) {
            }
        }

        // The stack tag is written before merging, so canStack and getStackedEntity see this
        // entity as a stack.
        createStack(entity, initialAmount);

        if (!mobConfig.isInstantStacking()) {
            return;
        }

        // The search box extends the merge radius along each axis.
        Collection<Entity> nearbyEntities = entity.getNearbyEntities(mobConfig.getMergeRadius(), mobConfig.getMergeRadius(), mobConfig.getMergeRadius());
        for (Entity nearby : nearbyEntities) {
            // Dead, invalid or zero-health neighbours are skipped. The type check below leaves
            // only entities of the spawned living type, which keeps the casts to LivingEntity
            // valid.
            if (nearby instanceof LivingEntity livingNear) {
                if (livingNear.isDead() || !livingNear.isValid() || livingNear.getHealth() <= 0.0) continue;
            }

            if (!nearby.getType().equals(entity.getType()) || nearby.getUniqueId().equals(entity.getUniqueId())) continue;

            if (areSimilar(entity, (LivingEntity) nearby)) {
                LivingEntity survivor = (LivingEntity) nearby;
                LivingEntity consumed = entity;

                // By default the neighbour survives and absorbs the new entity. YOUNGEST keeps the
                // new entity only when it has lived strictly fewer ticks. OLDEST keeps whichever
                // has lived longer, and a tie keeps the neighbour.
                MobConfig.MergeMethod method = mobConfig.getMergeMethod();
                if (method == MobConfig.MergeMethod.YOUNGEST) {
                    if (entity.getTicksLived() < nearby.getTicksLived()) {
                        survivor = entity;
                        consumed = (LivingEntity) nearby;
                    } else {
                        survivor = (LivingEntity) nearby;
                        consumed = entity;
                    }
                } else if (method == MobConfig.MergeMethod.OLDEST) {
                    if (nearby.getTicksLived() > entity.getTicksLived()) {
                        survivor = (LivingEntity) nearby;
                        consumed = entity;
                    } else if (entity.getTicksLived() > nearby.getTicksLived()) {
                        survivor = entity;
                        consumed = (LivingEntity) nearby;
                    }
                }

                // Once a neighbour has absorbed the new entity, the loop stops. While the new
                // entity is the survivor, it keeps absorbing further neighbours; a failed merge
                // just moves on.
                if (mergeStack(survivor, consumed)) {
                    if (survivor != entity) break;
                }
            }
        }
    }

    @Override
    public void updateName(StackedEntity stackedEntity) {
        LivingEntity entity = stackedEntity.getEntity();
        // Entities marked as custom-named keep their own name and are never relabelled.
        if (entity.getPersistentDataContainer().has(Keys.CUSTOM_NAMED, PersistentDataType.BYTE)) {
            return;
        }

        boolean isSpawnerMob = entity.getPersistentDataContainer().has(Keys.SPAWNER_MOB, PersistentDataType.BYTE);

        // A stack of one or less shows no name, except for spawner mobs, which are labelled even
        // at one.
        if (stackedEntity.getAmount().compareTo(BigInteger.ONE) <= 0 && !isSpawnerMob) {
            entity.setCustomName(null);
            entity.setCustomNameVisible(false);
            return;
        }

        String format = mobConfig.getStackNameFormat();
        Object typeValue = mobsConfig.getDisplayNameComponent(entity.getType());
        
        MobSetting setting = mobsConfig.getSettings(entity.getType());
        // A non-empty per-type format replaces the global format.
        if (setting != null && setting.getFormat() != null && !setting.getFormat().isEmpty()) {
            format = setting.getFormat();
        }

        // The static placeholders are copied so that adding amount and type does not alter the
        // shared list.
        List<MiniMessagePlaceholder> placeholders = new ArrayList<>(Lang.staticPlaceholders);
        placeholders.add(new MiniMessagePlaceholder("amount", stackedEntity.getAmount().toString()));
        // The type name may come as a text component or as a plain string, and each is passed to
        // the placeholder in its own form.
        if (typeValue instanceof net.kyori.adventure.text.Component comp) {
            placeholders.add(new MiniMessagePlaceholder("type", comp));
        } else {
            placeholders.add(new MiniMessagePlaceholder("type", (String) typeValue));
        }

        net.kyori.adventure.text.Component name = AdventureUtils.formatComponent(format, placeholders.toArray(new MiniMessagePlaceholder[0]));

        BukkitAdventureBridges.get().setEntityCustomName(entity, name);
        // Look-only mode leaves the name set but hides it until the entity is looked at.
        entity.setCustomNameVisible(!mobConfig.isDisplayStackNameOnLookOnly());
    }

    @Override
    public boolean areSimilar(@NotNull LivingEntity le1, @NotNull LivingEntity le2) {
        if (le1.getType() != le2.getType()) return false;

        // Never merge animals that are still in love mode, unless their no-merge window has expired.
        if (le1 instanceof Animals a1 && le2 instanceof Animals a2) {
            long now = le1.getWorld().getFullTime();
            boolean in1 = a1.getLoveModeTicks() > 0 && !loveExpiredForStackMerge(a1, now);
            boolean in2 = a2.getLoveModeTicks() > 0 && !loveExpiredForStackMerge(a2, now);
            if (in1 || in2) return false;
        }

        // Each named check compares entities only when both implement the relevant interface;
        // otherwise that check passes.
        List<String> checks = mobConfig.getActiveChecks();

        if (checks.contains("AGE")) {
            if (le1 instanceof Ageable a1 && le2 instanceof Ageable a2) {
                if (a1.isAdult() != a2.isAdult()) return false;
            }
        }

        if (checks.contains("TAMED")) {
            if (le1 instanceof Tameable t1 && le2 instanceof Tameable t2) {
                if (t1.isTamed() != t2.isTamed()) return false;
                // Two untamed entities pass. Two tamed entities must also have equal owners.
                if (t1.isTamed() && !Objects.equals(t1.getOwner(), t2.getOwner())) return false;
            }
        }

        if (checks.contains("COLOR")) {
            if (le1 instanceof Colorable c1 && le2 instanceof Colorable c2) {
                if (c1.getColor() != c2.getColor()) return false;
            }

            if (le1 instanceof Wolf w1 && le2 instanceof Wolf w2) {
                if (w1.getCollarColor() != w2.getCollarColor()) return false;
            }
        }

        if (checks.contains("VARIANT")) {
            if (le1 instanceof Parrot p1 && le2 instanceof Parrot p2) {
                if (p1.getVariant() != p2.getVariant()) return false;
            }

            if (le1 instanceof Axolotl ax1 && le2 instanceof Axolotl ax2) {
                if (ax1.getVariant() != ax2.getVariant()) return false;
            }

            // Frogs are compared through the compatibility wrapper rather than a direct type
            // check.
            if (CompatibleEntity.FROG.isEntity(le1) && CompatibleEntity.FROG.isEntity(le2)) {
                CompatibleFrog f1 = new CompatibleFrog(le1);
                CompatibleFrog f2 = new CompatibleFrog(le2);
                if (f1.getVariant() != f2.getVariant()) return false;
            }

            if (le1 instanceof MushroomCow m1 && le2 instanceof MushroomCow m2) {
                if (m1.getVariant() != m2.getVariant()) return false;
            }
        }

        if (checks.contains("HAS_EQUIPMENT")) {
            if (!hasSameEquipment(le1, le2)) return false;
        }

        return true;
    }

    /**
     * Only compares whether each entity wears or holds anything in the main hand or armour slots,
     * not which items. A zombie with an iron helmet and one holding a sword count as the same; the
     * off hand is not looked at.
     */
    private boolean hasSameEquipment(LivingEntity e1, LivingEntity e2) {
        EntityEquipment eq1 = e1.getEquipment();
        EntityEquipment eq2 = e2.getEquipment();
        if (eq1 == null && eq2 == null) return true;
        if (eq1 == null || eq2 == null) return false;

        boolean e1Has = !isAir(eq1.getItemInMainHand()) || !isAir(eq1.getHelmet()) || !isAir(eq1.getChestplate()) || !isAir(eq1.getLeggings()) || !isAir(eq1.getBoots());
        boolean e2Has = !isAir(eq2.getItemInMainHand()) || !isAir(eq2.getHelmet()) || !isAir(eq2.getChestplate()) || !isAir(eq2.getLeggings()) || !isAir(eq2.getBoots());

        return e1Has == e2Has;
    }

    private boolean isAir(ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR;
    }

    /**
     * Counts as expired only with a positive stored timestamp that world time has reached, so an
     * in-love animal with no timestamp never merges.
     */
    private static boolean loveExpiredForStackMerge(Animals animal, long worldFullTime) {
        Long until = animal.getPersistentDataContainer().get(Keys.BREED_NO_MERGE_UNTIL, PersistentDataType.LONG);
        return until != null && until > 0 && worldFullTime >= until;
    }

    /**
     * These setters let tests or callers supply dependencies in place of injection.
     */
    public void setMobConfig(MobConfig mobConfig) {
        this.mobConfig = mobConfig;
    }

    public void setMobsConfig(MobsConfig mobsConfig) {
        this.mobsConfig = mobsConfig;
    }

    public void setStackBreedCooldownRegistry(StackBreedCooldownRegistry stackBreedCooldownRegistry) {
        this.stackBreedCooldownRegistry = stackBreedCooldownRegistry;
    }
}

/*
 * Copies visible mob traits and a fixed set of persistent-data keys from a source entity onto a
 * target. Each trait is copied only when both entities pass the same type check. The two public
 * methods do not depend on each other and can be called in either order.
 */
package net.zenvanor.vortexstacker.stack.entity;

import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.core.compatibility.entity.CompatibleEntity;
import net.zenvanor.vortexstacker.core.compatibility.entity.impl.CompatibleFrog;

import org.bukkit.entity.Ageable;
import org.bukkit.entity.Axolotl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Parrot;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Wolf;
import org.bukkit.material.Colorable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Cross-version copying of visible entity attributes and PDC keys from one
 * entity to another.
 * <p>
 * The frog variant is handled through
 * {@link net.zenvanor.vortexstacker.core.compatibility.entity.CompatibleEntity}.
 */
public final class MobEntityStateCopy {

    private MobEntityStateCopy() {}

    /**
     * Each block tests source and target separately, so a copy between different mob kinds moves
     * only what they share. For example, sheep to cow copies only age state, because both are
     * Ageable but only the sheep is Colorable.
     */
    public static void copyEntityAttributes(LivingEntity source, LivingEntity target) {
        if (source instanceof Colorable cs && target instanceof Colorable ct)
            ct.setColor(cs.getColor());

        // Age and age lock are copied together so the target does not keep its own lock against
        // the copied age.
        if (source instanceof Ageable as && target instanceof Ageable at) {
            at.setAge(as.getAge());
            at.setAgeLock(as.getAgeLock());
        }
        if (source instanceof Sheep ss && target instanceof Sheep st) {
            st.setSheared(ss.isSheared());
            st.setColor(ss.getColor());
        }
        if (source instanceof Wolf ws && target instanceof Wolf wt) {
            wt.setCollarColor(ws.getCollarColor());
        }
        if (source instanceof Parrot sp && target instanceof Parrot tp) {
            tp.setVariant(sp.getVariant());
        }
        if (source instanceof Axolotl sa && target instanceof Axolotl ta) {
            ta.setVariant(sa.getVariant());
        }
        // The frog variant is copied through CompatibleFrog wrappers instead of a Bukkit type
        // check, and both entities must pass FROG.isEntity before either is wrapped.
        if (CompatibleEntity.FROG.isEntity(source) && CompatibleEntity.FROG.isEntity(target)) {
            CompatibleFrog src = new CompatibleFrog(source);
            CompatibleFrog tgt = new CompatibleFrog(target);
            tgt.setVariant(src.getVariant());
        }
        if (source instanceof MushroomCow sm && target instanceof MushroomCow tm) {
            tm.setVariant(sm.getVariant());
        }
        // MagmaCube extends Slime in Bukkit, so this block copies magma cube size as well.
        if (source instanceof Slime ss && target instanceof Slime st) {
            st.setSize(ss.getSize());
        }
    }

    /**
     * Only these four keys are copied. A key missing from the source leaves any value already on
     * the target in place rather than removing it.
     */
    public static void copyPersistentData(Entity source, Entity target) {
        PersistentDataContainer sPdc = source.getPersistentDataContainer();
        PersistentDataContainer tPdc = target.getPersistentDataContainer();
        // Checking with the same data type as the get means set always receives a present value of
        // the right type.
        if (sPdc.has(Keys.CUSTOM_LOOT_TABLE, PersistentDataType.STRING))
            tPdc.set(Keys.CUSTOM_LOOT_TABLE, PersistentDataType.STRING,
                    sPdc.get(Keys.CUSTOM_LOOT_TABLE, PersistentDataType.STRING));
        if (sPdc.has(Keys.SPAWNER_MOB, PersistentDataType.BYTE))
            tPdc.set(Keys.SPAWNER_MOB, PersistentDataType.BYTE,
                    sPdc.get(Keys.SPAWNER_MOB, PersistentDataType.BYTE));
        if (sPdc.has(Keys.SPAWN_REASON, PersistentDataType.STRING))
            tPdc.set(Keys.SPAWN_REASON, PersistentDataType.STRING,
                    sPdc.get(Keys.SPAWN_REASON, PersistentDataType.STRING));
        if (sPdc.has(Keys.CUSTOM_NAMED, PersistentDataType.BYTE))
            tPdc.set(Keys.CUSTOM_NAMED, PersistentDataType.BYTE,
                    sPdc.get(Keys.CUSTOM_NAMED, PersistentDataType.BYTE));
    }
}

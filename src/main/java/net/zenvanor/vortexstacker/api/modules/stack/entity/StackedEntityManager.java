package net.zenvanor.vortexstacker.api.modules.stack.entity;

import java.math.BigInteger;

import net.zenvanor.vortexstacker.api.common.Module;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module for mob stacks. Amounts are BigInteger, so a stack size is not limited to the int or long
 * range.
 */
public interface StackedEntityManager extends Module {

    /**
     * Checks if an entity type can be stacked. If stacking is not for all entities, it will check if the entity is in the white list or not. If it is in the blacklist, it will return false.
     * Will return false if the entity type cant be summoned.
     * @param type The entity type.
     * @return True if the entity can be stacked. Returns false if entity type can't be summoned.
     */
    boolean canStack(EntityType type);

    /**
     * Check if a specific entity can be stacked.
     * @param entity The entity.
     * @return True if the entity can be stacked.
     */
    boolean canStack(LivingEntity entity);

    /**
     * Get the stacked entity for a LivingEntity. If the entity is not stacked, it will return null.
     * @param entity the bukkit LivingEntity instance
     * @return the StackedEntity entity or null
     */
    @Nullable
    StackedEntity getStackedEntity(LivingEntity entity);

    /**
     * Create a new stack for a living entity.
     * @param entity The main entity.
     * @param amount The amount of entities in the stack.
     * @return The created stacked entity.
     */
    @NotNull
    StackedEntity createStack(@NotNull LivingEntity entity, @NotNull BigInteger amount);

    /**
     * Merge the entity into the stacked entities. If both of them are not stacked, it will create a new stack.
     * @param main The main entity (stacked entity)
     * @param entity The entity to be merged (can be stacked entity or not)
     * @return True if the entities were merged.
     */
    boolean mergeStack(@NotNull LivingEntity main, @NotNull LivingEntity entity);

    /**
     * Remove the stack of entities from the main entity.
     * @param entity The main entity.
     */
    void removeStack(@NotNull LivingEntity entity);

    /**
     * Handle the entity spawn event for the stacker.
     * @param entity The entity that spawned.
     */
    void handleEntitySpawn(@NotNull LivingEntity entity);

    /**
     * Update the name of the stacked entity holograms.
     * @param stackedEntity The stacked entity to update.
     */
    void updateName(StackedEntity stackedEntity);

    /**
     * Check if two entities are similar enough to be stacked together.
     * @param entity1 First entity.
     * @param entity2 Second entity.
     * @return True if they are similar.
     */
    boolean areSimilar(@NotNull LivingEntity entity1, @NotNull LivingEntity entity2);

}

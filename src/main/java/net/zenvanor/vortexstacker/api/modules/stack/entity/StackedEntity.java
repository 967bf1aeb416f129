package net.zenvanor.vortexstacker.api.modules.stack.entity;

import net.zenvanor.vortexstacker.api.common.Stackable;

import org.bukkit.entity.LivingEntity;

/**
 * A mob stack whose count is carried by one main living entity.
 */
public interface StackedEntity extends Stackable {
    /**
     * Get the main living entity of the stack.
     * @return The main living entity.
     */
    LivingEntity getEntity();
}

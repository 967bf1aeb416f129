/*
 * Contract for an experience orb wrapper that holds a stacked value and checks capacity.
 */
package net.zenvanor.vortexstacker.stack.experience;

import org.bukkit.entity.ExperienceOrb;
import org.jetbrains.annotations.NotNull;

public interface StackedExperienceOrb {
    int getValue();
    void setValue(int value);
    void addValue(int value);
    @NotNull
    ExperienceOrb getEntity();
    boolean isFull();
}

/*
 * Contract for the component that decides whether orb stacking is on, wraps orbs, and merges a
 * newly spawned or colliding orb into another orb.
 */
package net.zenvanor.vortexstacker.stack.experience;

import org.bukkit.entity.ExperienceOrb;
import org.jetbrains.annotations.NotNull;

public interface StackedExperienceOrbManager {
    
    boolean isEnabled();
    
    @NotNull
    StackedExperienceOrb getStackedOrb(@NotNull ExperienceOrb orb);
    
    void handleOrbSpawn(@NotNull ExperienceOrb orb);
    
    boolean handleOrbMerge(@NotNull ExperienceOrb target, @NotNull ExperienceOrb source);
}

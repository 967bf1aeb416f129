/*
 * Merges experience orbs by moving value from a source wrapper into a target wrapper, up to the
 * configured maximum. A newly spawned orb looks for a nearby orb that is not full and stops at the
 * first one that absorbs it completely. An explicit merge goes straight to the transfer. Every
 * call builds fresh wrappers that read the current value from the orb's persistent data, so apart
 * from the injected config no state is kept between calls.
 */
package net.zenvanor.vortexstacker.stack.experience;

import java.util.Collection;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vortexstacker.config.ExperienceConfig;

import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.jetbrains.annotations.NotNull;

@Component(registerSubclasses = StackedExperienceOrbManager.class)
public class StackedExperienceOrbManagerImpl implements StackedExperienceOrbManager {

    @Inject
    private ExperienceConfig config;

    @Override
    public boolean isEnabled() {
        return config.isEnabled();
    }

    @Override
    @NotNull
    public StackedExperienceOrb getStackedOrb(@NotNull ExperienceOrb orb) {
        // A new wrapper is built on every call, and building it rewrites the orb's persistent data
        // and experience and removes the orb if its value is zero or below.
        return new StackedExperienceOrbImpl(orb);
    }

    @Override
    public void handleOrbSpawn(@NotNull ExperienceOrb orb) {
        if (!isEnabled()) return;
        
        if (config.getDisabledWorlds().contains(orb.getWorld().getName())) return;

        StackedExperienceOrb stackedOrb = getStackedOrb(orb);
        // A new orb that is already full is left alone and not merged anywhere.
        if (stackedOrb.isFull()) return;

        // Merge this new orb into an existing nearby one if found
        double radius = config.getMergeRadius();
        Collection<Entity> nearby = orb.getNearbyEntities(radius, radius, radius);
        
        for (Entity entity : nearby) {
            if (entity instanceof ExperienceOrb otherOrb) {
                if (otherOrb.equals(orb) || otherOrb.isDead() || !otherOrb.isValid()) continue;
                
                StackedExperienceOrb otherStacked = getStackedOrb(otherOrb);
                if (otherStacked.isFull()) continue;
                
                // After a partial transfer the new orb keeps its remainder and the loop moves on
                // to the next nearby orb.
                if (mergeOrbs(otherStacked, stackedOrb)) { // Merge STACKED INTO OTHER
                    // This orb was fully absorbed and removed
                    return; 
                }
            }
        }
    }

    private boolean mergeOrbs(StackedExperienceOrb target, StackedExperienceOrb source) {
        // Example: with a maximum of 50000, a target at 49990 and a source at 30, the transfer is
        // 10, the source keeps 20, and the method returns false.
        int space = config.getMaxValue() - target.getValue();
        if (space <= 0) return false;
        
        int sourceValue = source.getValue();
        int transfer = Math.min(space, sourceValue);
        
        if (transfer > 0) {
            target.addValue(transfer);
            source.addValue(-transfer); // Reduce source
            
            // True is returned only when the source has been emptied and removed.
            if (source.getValue() <= 0) {
                source.getEntity().remove();
                return true; // Source removed
            }
        }
        // False is also returned when the source already held zero or less, because nothing is
        // transferred.
        return false;
    }

    @Override
    public boolean handleOrbMerge(@NotNull ExperienceOrb target, @NotNull ExperienceOrb source) {
        if (!isEnabled()) return false;
        // Only the target's world is checked against the disabled list.
        if (config.getDisabledWorlds().contains(target.getWorld().getName())) return false;
        
        StackedExperienceOrb targetStacked = getStackedOrb(target);
        StackedExperienceOrb sourceStacked = getStackedOrb(source);
        
        return mergeOrbs(targetStacked, sourceStacked);
    }

    public void setConfig(ExperienceConfig config) {
        this.config = config;
    }
}

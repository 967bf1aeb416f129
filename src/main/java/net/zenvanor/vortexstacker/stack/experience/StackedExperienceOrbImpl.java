/*
 * Wraps a single experience orb and keeps its stacked value in step in two places, the orb's
 * persistent data and its visible experience amount. When the value reaches zero or below, the orb
 * is removed instead. Both constructors and every mutation end in updateOrb, so the two stored
 * values never drift apart. The capacity is read once, at construction, from the experience config
 * in the dependency repository.
 */
package net.zenvanor.vortexstacker.stack.experience;

import net.zenvanor.vinject.di.DependencyRepository;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.config.ExperienceConfig;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class StackedExperienceOrbImpl implements StackedExperienceOrb {

    /**
     * The key is built from the plugin instance when the class loads, so the plugin instance must
     * exist before this class is first used.
     */
    public static final NamespacedKey STACK_VALUE_KEY = new NamespacedKey(VortexStacker.getInstance(), "stack_value");
    private final ExperienceOrb orb;
    private int value;
    private final int maxValue;

    public StackedExperienceOrbImpl(@NotNull ExperienceOrb orb) {
        this.orb = orb;
        // A value stored in persistent data takes priority over the orb's own experience, so a
        // value written earlier is recovered when the orb is wrapped again.
        this.value = getStoredValue(orb);
        this.maxValue = getMaxValue();
        updateOrb();
    }

    public StackedExperienceOrbImpl(@NotNull ExperienceOrb orb, int value) {
        this.orb = orb;
        this.value = value;
        this.maxValue = getMaxValue();
        updateOrb();
    }

    private int getStoredValue(ExperienceOrb orb) {
        PersistentDataContainer pdc = orb.getPersistentDataContainer();
        Integer stored = pdc.get(STACK_VALUE_KEY, PersistentDataType.INTEGER);
        if (stored != null) return stored;
        return orb.getExperience();
    }

    private int getMaxValue() {
        ExperienceConfig config = DependencyRepository.getInstance().getDependencyOrNull(ExperienceConfig.class);
        // The fallback of 50000 is used when no experience config is registered.
        return config != null ? config.getMaxValue() : 50000; // Fallback
    }

    private void updateOrb() {
        // Removal returns before anything is written, so an emptied orb gets no persistent data
        // entry.
        if (value <= 0) {
            orb.remove();
            return;
        }
        
        // Update PDC
        PersistentDataContainer pdc = orb.getPersistentDataContainer();
        pdc.set(STACK_VALUE_KEY, PersistentDataType.INTEGER, value);
        
        // Update Bukkit Experience
        orb.setExperience(value);
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        updateOrb();
    }

    @Override
    public void addValue(int value) {
        // Negative amounts subtract; the manager passes −transfer here to drain a source orb.
        this.value += value;
        updateOrb();
    }

    @Override
    @NotNull
    public ExperienceOrb getEntity() {
        return orb;
    }

    @Override
    public boolean isFull() {
        // Example: with a maximum of 50000, a value of 50000 or more counts as full.
        return value >= maxValue;
    }
}

/*
 * Feeds every spawned experience orb to the stacked orb manager. On servers that expose the merge
 * event named in the constant, it also reroutes orb merges to that manager. The merge handler is
 * registered by reflection after injection, so on servers without that class only the spawn
 * handler runs. Each merge passes through the manager's enabled flag, a type check on both orbs
 * and the configured disabled worlds before the manager merges them and the event is cancelled.
 */
package net.zenvanor.vortexstacker.stack.experience.listener;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.lifecycle.PostConstruct;
import net.zenvanor.vinject.annotation.yaml.YamlConditional;
import net.zenvanor.vortexstacker.config.ExperienceConfig;
import net.zenvanor.vortexstacker.core.VortexPlugin;
import net.zenvanor.vortexstacker.core.vinject.annotation.RegisterListener;
import net.zenvanor.vortexstacker.stack.experience.StackedExperienceOrbManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;

/**
 * Passes spawned XP orbs to the {@link StackedExperienceOrbManager} and, where Paper's
 * {@code ExperienceOrbMergeEvent} exists, hands orb merges to the manager and cancels the vanilla merge.
 */
@RegisterListener
@YamlConditional(configuration = ExperienceConfig.class, path = "Modules.Experience.Enabled")
public class ExperienceOrbListener implements Listener {

    /**
     * Looked up by name at runtime, so the class loads and spawn handling works on servers whose
     * API lacks this event.
     */
    private static final String PAPER_ORB_MERGE_EVENT = "com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent";

    @Inject
    private StackedExperienceOrbManager manager;

    @Inject
    private ExperienceConfig config;

    @PostConstruct
    public void registerPaperOrbMergeIfPresent() {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Event> mergeClass = (Class<? extends Event>) Class.forName(PAPER_ORB_MERGE_EVENT);
            // The final true is ignoreCancelled, so merges already cancelled by another listener
            // are skipped, matching the spawn handler's settings.
            Bukkit.getPluginManager().registerEvent(
                    mergeClass,
                    this,
                    EventPriority.HIGH,
                    (listener, event) -> handlePaperOrbMerge(event),
                    VortexPlugin.getInstance(),
                    true
            );
        } catch (ClassNotFoundException | ClassCastException ignored) {
            // The server has no merge event; nothing is registered.
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSpawn(EntitySpawnEvent event) {
        if (event.getEntity() instanceof ExperienceOrb orb) {
            manager.handleOrbSpawn(orb);
        }
    }

    private void handlePaperOrbMerge(Event event) {
        // Returning here without cancelling lets the vanilla merge go ahead.
        if (!manager.isEnabled()) {
            return;
        }
        try {
            // The event type is only known at runtime, so its accessors are found by reflection on
            // each call; a reflective failure before the cancel call leaves the vanilla merge in
            // place.
            Object target = event.getClass().getMethod("getMergeTarget").invoke(event);
            Object source = event.getClass().getMethod("getMergeSource").invoke(event);
            if (!(target instanceof ExperienceOrb targetOrb) || !(source instanceof ExperienceOrb sourceOrb)) {
                return;
            }
            // Disabled worlds keep the vanilla merge
            if (config.getDisabledWorlds().contains(targetOrb.getWorld().getName())) {
                return;
            }
            manager.handleOrbMerge(targetOrb, sourceOrb);
            event.getClass().getMethod("setCancelled", boolean.class).invoke(event, true);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public void setManager(StackedExperienceOrbManager manager) {
        this.manager = manager;
    }
}

/*
 * Keeps text lines shown as the names of invisible marker armour stands stacked upward from a
 * location. Placeholder values come from providers and are all re-read on setLines. While the
 * hologram is shown, each provider with a positive interval also gets a repeating task that
 * re-renders only when its value changes. show and hide start and stop both the timers and the
 * stands. render reuses the existing stands when their count matches and all are valid; otherwise
 * it respawns them all.
 */
package net.zenvanor.vortexstacker.core.text.hologram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.zenvanor.vortexstacker.core.VortexPlugin;
import net.zenvanor.vortexstacker.core.text.AdventureUtils;
import net.zenvanor.vortexstacker.core.text.MiniMessagePlaceholder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.scheduler.BukkitTask;

/**
 * Lines of MiniMessage text floating above a location, one invisible marker armour stand per line
 * (the first line on top). Placeholders with a refresh interval are re-read on a timer; the others
 * whenever the lines are set.
 */
public class Hologram {

    /**
     * Vertical gap in blocks between lines; with 3 lines the stands sit at +0.5, +0.25 and +0.
     */
    private static final double LINE_SPACING = 0.25;

    @Getter
    private final String id;
    @Getter
    private final Location location;
    /**
     * Refresh interval in ticks per provider. Insertion order is also the order in which
     * placeholders reach the formatter.
     */
    private final Map<HologramPlaceholderProvider, Long> providers = new LinkedHashMap<>();
    /**
     * Last value read from each provider; the timer compares against it to skip needless renders.
     */
    private final Map<HologramPlaceholderProvider, MiniMessagePlaceholder> values = new LinkedHashMap<>();
    private final List<ArmorStand> stands = new ArrayList<>();
    private final Map<HologramPlaceholderProvider, BukkitTask> tasks = new LinkedHashMap<>();
    private List<String> lines = new ArrayList<>();
    private boolean shown;

    public Hologram(String id, Location location) {
        this.id = id;
        // Cloned, so later changes to the caller's Location do not move the hologram.
        this.location = location.clone();
    }

    public void registerPlaceholder(HologramPlaceholderProvider provider, long refreshTicks) {
        // Registering the same provider again replaces its interval; when shown, startTimer
        // cancels the old task first.
        providers.put(provider, refreshTicks);
        values.put(provider, provider.getPlaceholder());
        if (shown) {
            startTimer(provider, refreshTicks);
            render();
        }
    }

    public void setLines(List<String> lines) {
        // Copied, so later edits to the caller's list have no effect.
        this.lines = new ArrayList<>(lines);
        providers.keySet().forEach(provider -> values.put(provider, provider.getPlaceholder()));
        if (shown) render();
    }

    void show() {
        if (shown) return;
        shown = true;
        providers.forEach(this::startTimer);
        render();
    }

    void hide() {
        // Lines and provider values are kept, so a later show renders the same text again.
        shown = false;
        tasks.values().forEach(BukkitTask::cancel);
        tasks.clear();
        despawnStands();
    }

    private void startTimer(HologramPlaceholderProvider provider, long refreshTicks) {
        BukkitTask previous = tasks.remove(provider);
        if (previous != null) previous.cancel();
        // An interval of zero or less starts no timer; the value then changes only through
        // setLines or registerPlaceholder.
        if (refreshTicks <= 0) return;
        // First run comes after refreshTicks, and then every refreshTicks ticks on the main
        // thread.
        tasks.put(provider, Bukkit.getScheduler().runTaskTimer(VortexPlugin.getInstance(), () -> {
            MiniMessagePlaceholder value = provider.getPlaceholder();
            MiniMessagePlaceholder old = values.put(provider, value);
            if (old == null || !sameValue(old, value)) render();
        }, refreshTicks, refreshTicks));
    }

    private static boolean sameValue(MiniMessagePlaceholder a, MiniMessagePlaceholder b) {
        return a.getName().equals(b.getName()) && Objects.equals(a.getValue(), b.getValue())
                && Objects.equals(a.getComponent(), b.getComponent());
    }

    private void render() {
        List<MiniMessagePlaceholder> placeholders = new ArrayList<>(values.values());
        List<Component> names = new ArrayList<>(lines.size());
        for (String line : lines) {
            names.add(AdventureUtils.formatComponent(line, placeholders));
        }
        // Stands are rebuilt if the line count changed or any stand is no longer valid, for
        // example after being removed.
        boolean intact = stands.size() == names.size() && stands.stream().allMatch(ArmorStand::isValid);
        if (!intact) {
            despawnStands();
            World world = location.getWorld();
            // With no world, nothing spawns and the list stays empty, so the next render tries
            // again.
            if (world == null) return;
            for (int i = 0; i < names.size(); i++) {
                // Line i is raised by (count - 1 - i) gaps, which puts the first line on top.
                Location at = location.clone().add(0, (names.size() - 1 - i) * LINE_SPACING, 0);
                // The consumer sets up the stand before it is added to the world. Non-persistent
                // stands are not saved with the chunk.
                stands.add(world.spawn(at, ArmorStand.class, stand -> {
                    stand.setVisible(false);
                    stand.setMarker(true);
                    stand.setGravity(false);
                    stand.setInvulnerable(true);
                    stand.setPersistent(false);
                    stand.setCustomNameVisible(true);
                }));
            }
        }
        for (int i = 0; i < names.size(); i++) {
            stands.get(i).customName(names.get(i));
        }
    }

    private void despawnStands() {
        stands.forEach(ArmorStand::remove);
        stands.clear();
    }
}

/*
 * Keeps each shown hologram in one static registry by id. Holograms are shown when created and
 * hidden when removed or when removeAll runs on plugin disable.
 */
package net.zenvanor.vortexstacker.core.text.hologram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class HologramManager {

    private static final Map<String, Hologram> HOLOGRAMS = new LinkedHashMap<>();

    private HologramManager() {
    }

    /**
     * Registers and shows a hologram; one with the same id goes away first.
     */
    public static void createHologram(Hologram hologram) {
        // The old != hologram check stops a re-registered object from being hidden before it is
        // shown again.
        Hologram old = HOLOGRAMS.put(hologram.getId(), hologram);
        if (old != null && old != hologram) old.hide();
        hologram.show();
    }

    public static void removeHologram(Hologram hologram) {
        // The two-argument remove drops the entry only while it still maps to this hologram, so a
        // newer one with the same id stays registered; this one is hidden either way.
        HOLOGRAMS.remove(hologram.getId(), hologram);
        hologram.hide();
    }

    public static @Nullable Hologram getHologram(String id) {
        return HOLOGRAMS.get(id);
    }

    public static void removeAll() {
        // Hides from a copy of the values, so the map can change during the loop.
        for (Hologram hologram : new ArrayList<>(HOLOGRAMS.values())) {
            hologram.hide();
        }
        HOLOGRAMS.clear();
    }
}

// Stand-in for the Paper 1.20.4 API: only the members VortexStacker and its stand-ins call.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final ArrayList<HandlerList> ALL_LISTS = new ArrayList<>();

    /**
     * Holds one slot per value of this stub's EventPriority, which has no LOW constant, unlike
     * Bukkit's; baked order therefore runs LOWEST, NORMAL, HIGH, HIGHEST, MONITOR with nothing
     * between LOWEST and NORMAL.
     */
    private final EnumMap<EventPriority, ArrayList<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] baked;

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            slots.put(priority, new ArrayList<>());
        }
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    public static void unregisterAll() {
        for (HandlerList list : getHandlerLists()) {
            synchronized (list) {
                list.slots.values().forEach(List::clear);
                list.baked = null;
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : getHandlerLists()) {
            list.unregister(plugin);
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : getHandlerLists()) {
            list.unregister(listener);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        List<RegisteredListener> slot = slots.get(listener.getPriority());
        if (slot.contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
        }
        baked = null;
        slot.add(listener);
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> slot : slots.values()) {
            if (slot.removeIf(registered -> registered.getPlugin().equals(plugin))) {
                baked = null;
            }
        }
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> slot : slots.values()) {
            if (slot.removeIf(registered -> registered.getListener().equals(listener))) {
                baked = null;
            }
        }
    }

    public synchronized void bake() {
        if (baked != null) {
            return;
        }
        List<RegisteredListener> all = new ArrayList<>();
        for (List<RegisteredListener> slot : slots.values()) {
            all.addAll(slot);
        }
        baked = all.toArray(new RegisteredListener[0]);
    }

    public RegisteredListener[] getRegisteredListeners() {
        RegisteredListener[] handlers;
        while ((handlers = baked) == null) {
            bake();
        }
        return handlers;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<HandlerList> getHandlerLists() {
        synchronized (ALL_LISTS) {
            return (ArrayList<HandlerList>) ALL_LISTS.clone();
        }
    }
}

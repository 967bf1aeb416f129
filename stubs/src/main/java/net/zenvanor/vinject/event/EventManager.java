// Stand-in for the net.zenvanor.vinject library: the named-event bus returned by DependencyRepository.getEventManager().
package net.zenvanor.vinject.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventManager {

    private final Map<String, List<Runnable>> listeners = new LinkedHashMap<>();

    /** Runs {@code listener} each time the event named {@code name} is emitted. */
    public synchronized void subscribe(String name, Runnable listener) {
        listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    /** Runs the listeners of the event in subscription order; an event nobody listens to does nothing. */
    public void emitEvent(String name) {
        List<Runnable> current;
        synchronized (this) {
            current = new ArrayList<>(listeners.getOrDefault(name, List.of()));
        }
        for (Runnable listener : current) {
            listener.run();
        }
    }
}

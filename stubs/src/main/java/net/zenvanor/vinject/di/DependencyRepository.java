// Stand-in for the net.zenvanor.vinject library: the registry of managed instances, looked up by type.
package net.zenvanor.vinject.di;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.zenvanor.vinject.event.EventManager;

public final class DependencyRepository {

    private static DependencyRepository instance;

    private final Map<Class<?>, Object> dependencies = new LinkedHashMap<>();
    private final EventManager eventManager = new EventManager();

    private DependencyRepository() {
    }

    public static synchronized DependencyRepository getInstance() {
        if (instance == null) instance = new DependencyRepository();
        return instance;
    }

    static synchronized void reset() {
        instance = null;
    }

    /**
     * The instance registered under {@code type}; otherwise the first registered instance of that type;
     * otherwise null.
     */
    public synchronized <T> T getDependencyOrNull(Class<T> type) {
        Object exact = dependencies.get(type);
        if (exact != null) return type.cast(exact);
        for (Object candidate : new ArrayList<>(dependencies.values())) {
            if (type.isInstance(candidate)) return type.cast(candidate);
        }
        return null;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /** Registers {@code value} under {@code type} unless something is registered there already. */
    synchronized void register(Class<?> type, Object value) {
        dependencies.putIfAbsent(type, value);
    }
}

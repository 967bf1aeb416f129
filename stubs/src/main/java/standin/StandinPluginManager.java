// Part of the stand-in Paper server for VortexStacker: the plugin manager (listener registration, event dispatch).
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

/**
 * Registers {@code @EventHandler} methods by reflection on the HandlerList that the event class (or the nearest
 * superclass declaring {@code static getHandlerList()}) provides; each executor only passes events of its own
 * parameter type, so a handler of a superclass event sees the subclasses that share its list.
 */
public final class StandinPluginManager implements PluginManager {
    /** The stand-in stacker plugins that count as enabled when their spawners.yml exists. */
    static final List<String> OTHER_STACKERS = List.of("RoseStacker", "UltimateStacker", "WildStacker");

    private final StandinServer server;

    StandinPluginManager(StandinServer server) {
        this.server = server;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        // Superclasses' declared methods are also scanned, so inherited non-public handlers
        // register here; Bukkit scans only the listener class's own declared and public methods.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                methods.add(method);
            }
        }
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                server.getLogger().warning(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + method + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = params[0].asSubclass(Event.class);
            method.setAccessible(true);
            EventExecutor executor = (target, event) -> {
                if (!eventClass.isInstance(event)) {
                    return;
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw new EventException(e.getCause());
                } catch (Throwable t) {
                    throw new EventException(t);
                }
            };
            handlerListOf(eventClass).register(new RegisteredListener(listener, executor, annotation.priority(), plugin,
                    annotation.ignoreCancelled()));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        handlerListOf(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
    }

    /** The HandlerList from the static getHandlerList() of the class or its nearest superclass declaring one. */
    static HandlerList handlerListOf(Class<? extends Event> eventClass) {
        for (Class<?> c = eventClass; c != null && Event.class.isAssignableFrom(c) && c != Event.class; c = c.getSuperclass()) {
            try {
                Method getter = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(getter.getModifiers())) {
                    getter.setAccessible(true);
                    return (HandlerList) getter.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
                // look further up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot get the handler list of " + c.getName(), e);
            }
        }
        throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName()
                + ". Static getHandlerList method required!");
    }

    @Override
    public void callEvent(Event event) {
        // No thread check is made; Bukkit throws IllegalStateException when an asynchronous event
        // fires on the primary thread or a synchronous one elsewhere.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            Plugin plugin = registration.getPlugin();
            if (plugin != null && !plugin.isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (Throwable t) {
                Throwable cause = t instanceof EventException && t.getCause() != null ? t.getCause() : t;
                String name = plugin == null ? "?" : plugin.getName();
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + name, cause);
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = server.getPlugin();
        if (plugin != null && plugin.getName().equals(name)) {
            return plugin.isEnabled();
        }
        // Bukkit reports on loaded plugins; here the three other stackers count as enabled only
        // when their spawners.yml exists under the server folder.
        return OTHER_STACKERS.contains(name)
                && new File(server.getFolder(), "plugins/" + name + "/spawners.yml").isFile();
    }
}

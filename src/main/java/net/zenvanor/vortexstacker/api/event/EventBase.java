package net.zenvanor.vortexstacker.api.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the plugin's own events.
 * Subclasses that declare no HandlerList of their own share this one.
 */
public abstract class EventBase extends Event {

    private static final HandlerList handlers = new HandlerList();

    //Required by Bukkit
    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }

    //Required by Bukkit
    public static HandlerList getHandlerList() {
        return handlers;
    }
}

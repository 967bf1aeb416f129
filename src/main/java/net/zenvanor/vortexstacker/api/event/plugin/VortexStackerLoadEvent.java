/*
 * Plugin load event that fires on two channels: the DI event manager and Bukkit.
 */
package net.zenvanor.vortexstacker.api.event.plugin;

import net.zenvanor.vinject.di.DependencyRepository;
import net.zenvanor.vortexstacker.api.event.EventBase;

import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class VortexStackerLoadEvent extends EventBase {

    private static final HandlerList handlers = new HandlerList();

    public VortexStackerLoadEvent() {
        // The emit happens inside the constructor, so simply creating the event notifies these
        // subscribers, even if Bukkit never dispatches it.
        DependencyRepository.getInstance().getEventManager().emitEvent("vortexstacker.load");
    }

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

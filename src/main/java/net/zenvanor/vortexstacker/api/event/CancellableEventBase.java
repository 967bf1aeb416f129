/*
 * Base class for cancellable events. The flag lives in a protected field and setCancelled is
 * abstract, so each subclass chooses whether cancelling also reaches a wrapped event.
 */
package net.zenvanor.vortexstacker.api.event;

import org.bukkit.event.Cancellable;

public abstract class CancellableEventBase extends EventBase implements Cancellable {

    protected boolean cancelled = false;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public abstract void setCancelled(boolean cancel);
}

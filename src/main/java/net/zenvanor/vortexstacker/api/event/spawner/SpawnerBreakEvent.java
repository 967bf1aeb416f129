/*
 * Cancellable event raised around a BlockBreakEvent on a StackedSpawner. Lombok @Getter exposes
 * the original event, the spawner and the flag. Bukkit needs the shared static HandlerList.
 */
package net.zenvanor.vortexstacker.api.event.spawner;

import lombok.Getter;

import net.zenvanor.vortexstacker.api.modules.stack.spawner.StackedSpawner;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.jetbrains.annotations.NotNull;

@Getter
public class SpawnerBreakEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final BlockBreakEvent originalEvent;
    /**
     * Starts false whatever the original event's state is, and isCancelled reports only this
     * field.
     */
    private boolean cancelled = false;
    private final StackedSpawner spawner;

    public SpawnerBreakEvent(BlockBreakEvent originalEvent, StackedSpawner spawner) {
        this.originalEvent = originalEvent;
        this.spawner = spawner;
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

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // The break event is changed first, so a listener that cancels here also stops the block
        // from breaking.
        originalEvent.setCancelled(cancel);
        cancelled = cancel;
    }
}

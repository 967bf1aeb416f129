/*
 * Wraps a Bukkit ItemSpawnEvent together with its StackedItem. Listeners can read both objects and
 * swap the StackedItem through the setter.
 */
package net.zenvanor.vortexstacker.api.event.item;

import lombok.Getter;
import lombok.Setter;

import net.zenvanor.vortexstacker.api.event.CancellableEventBase;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItem;

import org.bukkit.event.entity.ItemSpawnEvent;

@Getter
public class StackedItemSpawnEvent extends CancellableEventBase {

    private final ItemSpawnEvent bukkitItemSpawnEvent;
    @Setter
    private StackedItem stackedItem;

    public StackedItemSpawnEvent(ItemSpawnEvent bukkitItemSpawnEvent, StackedItem stackedItem) {
        this.bukkitItemSpawnEvent = bukkitItemSpawnEvent;
        this.stackedItem = stackedItem;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // Cancelling is passed on to the Bukkit event so the vanilla spawn is stopped too.
        // isCancelled still reads only the local flag, which starts false.
        bukkitItemSpawnEvent.setCancelled(cancel);
        cancelled = cancel;
    }
}

/*
 * Cancellable event that carries a StackedItem, exposed through Lombok @Getter. There is no
 * wrapped Bukkit event, so cancelling only sets the local flag.
 */
package net.zenvanor.vortexstacker.api.event.item;

import lombok.Getter;

import net.zenvanor.vortexstacker.api.event.CancellableEventBase;
import net.zenvanor.vortexstacker.api.modules.stack.item.StackedItem;

@Getter
public class ItemStackEvent extends CancellableEventBase {

    private final StackedItem stackedItem;

    public ItemStackEvent(StackedItem stackedItem) {
        this.stackedItem = stackedItem;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}

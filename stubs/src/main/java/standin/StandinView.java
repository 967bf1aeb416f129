// Part of the stand-in Paper server for VortexStacker: an open inventory window (top inventory over the player's).
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * A top inventory over the player's own; raw slots past the top are the player's main slots 9-35, then the
 * hotbar 0-8 (InventoryView's own slot arithmetic).
 */
public final class StandinView extends InventoryView {
    private final StandinInventory top;
    private final StandinPlayerInventory bottom;
    private final StandinPlayer player;

    StandinView(StandinInventory top, StandinPlayer player) {
        this.top = top;
        this.bottom = player.inventory;
        this.player = player;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return bottom;
    }

    @Override
    public HumanEntity getPlayer() {
        return (HumanEntity) player.proxy;
    }

    public Component title() {
        return top.title();
    }

    StandinInventory top() {
        return top;
    }
}

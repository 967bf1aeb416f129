package net.zenvanor.vortexstacker.core.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.zenvanor.vortexstacker.core.text.AdventureUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * A chest menu. Slots are addressed as columns (x, 0-8) and rows (y); a click on a slot with a handler goes to the
 * handler (cancelled beforehand), a click on any other slot of the menu is cancelled, a click in the player's own
 * inventory goes to the bottom-click handler.
 */
public class Gui implements InventoryHolder {

    @FunctionalInterface
    public interface ClickHandler {
        void onClick(InventoryClickEvent event, Gui gui, ItemStack item);
    }

    private final int rows;
    private final Inventory inventory;
    private final Map<Integer, ClickHandler> handlers = new HashMap<>();
    final Set<UUID> viewers = new HashSet<>();
    private Consumer<InventoryClickEvent> onBottomClick;

    public Gui(String miniMessageTitle, int rows) {
        // Chest inventories hold 1 to 6 rows of 9, so 0 becomes 1 and 10 becomes 6.
        this.rows = Math.max(1, Math.min(6, rows));
        // This Gui is the holder, so the inventory leads back to it.
        this.inventory = Bukkit.createInventory(this, this.rows * 9, AdventureUtils.formatComponent(miniMessageTitle));
    }

    /**
     * The live top inventory.
     */
    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Border is the top and bottom rows and the outer columns; with 1 or 2 rows every slot is
     * border. Each slot gets its own clone and loses its handler, so border clicks are just
     * cancelled.
     */
    public void fillBorder(ItemStack item) {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < 9; x++) {
                if (y == 0 || y == rows - 1 || x == 0 || x == 8) {
                    int slot = y * 9 + x;
                    inventory.setItem(slot, item == null ? null : item.clone());
                    handlers.remove(slot);
                }
            }
        }
    }

    /**
     * Puts an item at column x, row y; an item already there is replaced together with its handler.
     */
    public void addItem(ItemStack item, ClickHandler handler, int x, int y) {
        if (x < 0 || x > 8 || y < 0 || y >= rows) {
            throw new IllegalArgumentException("Slot " + x + "," + y + " is outside a " + rows + "-row menu");
        }
        // Column-major into a 9-wide grid: x=8, y=2 gives slot 26.
        int slot = y * 9 + x;
        inventory.setItem(slot, item);
        if (handler == null) {
            handlers.remove(slot);
        } else {
            handlers.put(slot, handler);
        }
    }

    public void setOnBottomClick(Consumer<InventoryClickEvent> onBottomClick) {
        this.onBottomClick = onBottomClick;
    }

    public void open(Player player) {
        // Registers the listener before the first menu opens and again after closeAll resets it.
        GuiListener.register();
        player.openInventory(inventory);
        viewers.add(player.getUniqueId());
        GuiListener.OPEN.put(inventory, this);
    }

    /**
     * Closes every open menu (on disable).
     */
    public static void closeAll() {
        GuiListener.closeAll();
    }

    /**
     * Raw slots below the menu size are the menu, negative ones lie outside the window.
     */
    void handleClick(InventoryClickEvent event) {
        int raw = event.getRawSlot();
        if (raw < 0) {
            return;
        }
        if (raw < inventory.getSize()) {
            // Cancelled before the handler runs, so a handler may uncancel deliberately.
            event.setCancelled(true);
            ClickHandler handler = handlers.get(raw);
            if (handler != null) {
                handler.onClick(event, this, event.getCurrentItem());
            }
        } else if (onBottomClick != null) {
            onBottomClick.accept(event);
        } else if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
            event.setCancelled(true);
        }
    }
}

/*
 * Sends inventory events to the Gui whose top inventory is showing, found through the shared OPEN
 * map that Gui.open fills. One listener is registered per plugin instance, on the first open.
 * closeAll clears that state so the next register starts fresh. Clicks go to the Gui, drags that
 * touch any menu slot are cancelled, and the menu leaves the map when its last viewer closes it.
 */
package net.zenvanor.vortexstacker.core.gui;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.zenvanor.vortexstacker.core.VortexPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

/**
 * The one listener behind every open {@link Gui}.
 */
public final class GuiListener implements Listener {

    /**
     * Keyed by object identity of the inventory, matching the == test in closeAll.
     */
    static final Map<Inventory, Gui> OPEN = new IdentityHashMap<>();
    private static Plugin registeredFor;

    private GuiListener() {
    }

    static void register() {
        Plugin plugin = VortexPlugin.getInstance();
        // Registration is skipped when it is already done for this plugin instance. A different
        // instance clears stale menus and registers again.
        if (plugin == registeredFor) return;
        OPEN.clear();
        Bukkit.getPluginManager().registerEvents(new GuiListener(), plugin);
        registeredFor = plugin;
    }

    static void closeAll() {
        // Both loops iterate over copies, because closeInventory fires InventoryCloseEvent, and
        // onClose edits viewers and OPEN.
        for (Gui gui : OPEN.values().toArray(new Gui[0])) {
            for (UUID viewer : gui.viewers.toArray(new UUID[0])) {
                Player player = Bukkit.getPlayer(viewer);
                if (player != null && player.getOpenInventory().getTopInventory() == gui.getInventory()) {
                    player.closeInventory();
                }
            }
        }
        OPEN.clear();
        registeredFor = null;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Gui gui = OPEN.get(event.getView().getTopInventory());
        if (gui != null) {
            gui.handleClick(event);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        Gui gui = OPEN.get(event.getView().getTopInventory());
        // Raw slots below the menu size lie in the top inventory. A drag only over the player's
        // own inventory is allowed.
        if (gui != null && event.getRawSlots().stream().anyMatch(slot -> slot < gui.getInventory().getSize())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Inventory top = event.getView().getTopInventory();
        Gui gui = OPEN.get(top);
        if (gui == null) return;
        gui.viewers.remove(event.getPlayer().getUniqueId());
        // The menu stays mapped while anyone still views it, so its clicks keep being handled.
        if (gui.viewers.isEmpty()) {
            OPEN.remove(top);
        }
    }
}

/*
 * Connects Bukkit item events to the stacked item manager. Spawned items and player drops are
 * registered with the manager, and merges are delegated to it, with the vanilla merge cancelled
 * when the manager returns true. Pickups by entities or inventories of items the manager already
 * tracks are handled by the manager, and the vanilla pickup is cancelled. The listener is
 * conditioned on the "Modules.Items.Enabled" path of ItemConfig. Disabled worlds and materials are
 * filtered before spawn, drop and merge, but not before either pickup.
 */
package net.zenvanor.vortexstacker.stack.item.listener;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.yaml.YamlConditional;
import net.zenvanor.vortexstacker.config.ItemConfig;
import net.zenvanor.vortexstacker.core.vinject.annotation.RegisterListener;
import net.zenvanor.vortexstacker.stack.item.StackedItemManagerImpl;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

@RegisterListener
@YamlConditional(configuration = ItemConfig.class, path = "Modules.Items.Enabled")
public class ItemStackListener implements Listener {

    @Inject
    private ItemConfig itemConfig;

    @Inject
    private StackedItemManagerImpl itemStackerService;

    /**
     * HIGH priority with ignoreCancelled means this runs after lower-priority handlers and is
     * skipped for events they already cancelled.
     */
    @EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {

        Item item = event.getItem();
        // Items the manager returns null for fall through to the normal vanilla pickup; there is
        // no world or material check here.
        if (itemStackerService.getStackedItem(item) == null)
            return;

        itemStackerService.handleItemPickup(event.getEntity(), item);
        // Cancelling after the manager has handled the pickup keeps vanilla from also moving the
        // item entity.
        event.setCancelled(true);
    }

    @EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHopperPickup(InventoryPickupItemEvent event) {
        Item item = event.getItem();
        if (itemStackerService.getStackedItem(item) == null)
            return;

        // Same path as entity pickup, but the receiving side is the inventory, such as a hopper.
        itemStackerService.handleItemPickup(event.getInventory(), item);
        event.setCancelled(true);
    }

    @EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMerge(ItemMergeEvent event) {
        // Check if stacking is disabled for this world
        if (itemConfig.getDisabledWorlds().contains(event.getEntity().getWorld().getName())) {
            return;
        }

        // Only the merging entity's material is checked against the disabled list, not the
        // target's.
        if (itemConfig.getDisabledItems().contains(event.getEntity().getItemStack().getType())) {
            return;
        }

        // The manager's result decides the outcome: true cancels the vanilla merge, false lets it
        // proceed.
        event.setCancelled(itemStackerService.handleItemMerge(event.getEntity(), event.getTarget()));
    }

    @EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // Check if stacking is disabled for this world
        if (itemConfig.getDisabledWorlds().contains(event.getPlayer().getWorld().getName())) {
            return;
        }

        if (itemConfig.getDisabledItems().contains(event.getItemDrop().getItemStack().getType())) {
            return;
        }

        // The drop event itself is never cancelled here; the manager only receives the dropped
        // item entity.
        itemStackerService.handlePlayerDropItem(event.getItemDrop());
    }

    @EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSpawn(ItemSpawnEvent event) {
        // Check if stacking is disabled for this world
        if (itemConfig.getDisabledWorlds().contains(event.getEntity().getWorld().getName())) {
            return;
        }

        if (itemConfig.getDisabledItems().contains(event.getEntity().getItemStack().getType())) {
            return;
        }

        // Every spawned item that passes both filters is registered as a stacked item.
        itemStackerService.createStackedItem(event.getEntity());
    }

    /**
     * Setters let both dependencies be supplied without field injection.
     */
    public void setItemConfig(ItemConfig itemConfig) {
        this.itemConfig = itemConfig;
    }

    public void setItemStackerService(StackedItemManagerImpl itemStackerService) {
        this.itemStackerService = itemStackerService;
    }
}

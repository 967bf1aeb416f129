/*
 * Periodically removes stacked dropped items and stacked living entities from every loaded world,
 * on timers driven by config. init runs after injection and onReload runs on reload; both call
 * startSchedules. startSchedules cancels any running tasks first, so timers never pile up. Each
 * task's period comes from parsePeriod, and an invalid or non-positive period leaves that task
 * off. killItems and killEntities can also be called directly and return how many entities they
 * removed.
 */
package net.zenvanor.vortexstacker.stack;

import java.util.concurrent.atomic.AtomicInteger;

import net.zenvanor.vinject.annotation.Inject;
import net.zenvanor.vinject.annotation.component.Component;
import net.zenvanor.vinject.annotation.lifecycle.PostConstruct;
import net.zenvanor.vortexstacker.VortexStacker;
import net.zenvanor.vortexstacker.api.common.Keys;
import net.zenvanor.vortexstacker.config.StackerConfig;
import net.zenvanor.vortexstacker.core.hooks.internal.ReloadHook;
import net.zenvanor.vortexstacker.stack.item.StackedItemImpl;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

@Component
public class StackClearManager implements ReloadHook {

    @Inject
    private StackerConfig config;

    /**
     * Handles kept so stopSchedules can cancel them; null means that task is not running.
     */
    private BukkitTask itemsTask;
    private BukkitTask entitiesTask;

    @PostConstruct
    public void init() {
        startSchedules();
    }

    /**
     * Starts the scheduled tasks based on config values.
     */
    public void startSchedules() {
        // Cancelling first makes repeated calls, such as init followed by a reload, replace the
        // timers instead of adding more.
        stopSchedules();

        if (config.isRemoveItemsEnabled()) {
            long ticks = parsePeriod(config.getRemoveItemsPeriod());
            // -1 (invalid), zero or a negative value such as "-5s" (-100 ticks) skips scheduling,
            // leaving the task null.
            if (ticks > 0) {
                // Delay and period are both the parsed ticks, so the first run comes one full
                // period after scheduling; "30s" gives 600 ticks.
                itemsTask = Bukkit.getScheduler().runTaskTimer(VortexStacker.getInstance(), () -> {
                    int count = killItems(Bukkit.getConsoleSender());
                    // The log flag is read from the config field on every run, so it changes
                    // without a restart; the period does not.
                    if (config.isRemoveItemsLog() && count > 0) {
                        VortexStacker.getInstance().getLogger().info("Removed " + count + " stacked items from the world (Scheduled).");
                    }
                }, ticks, ticks);
            }
        }

        if (config.isRemoveEntitiesEnabled()) {
            long ticks = parsePeriod(config.getRemoveEntitiesPeriod());
            if (ticks > 0) {
                // Same pattern as the item timer, using the entity settings.
                entitiesTask = Bukkit.getScheduler().runTaskTimer(VortexStacker.getInstance(), () -> {
                    int count = killEntities(Bukkit.getConsoleSender());
                    if (config.isRemoveEntitiesLog() && count > 0) {
                        VortexStacker.getInstance().getLogger().info("Removed " + count + " stacked entities from the world (Scheduled).");
                    }
                }, ticks, ticks);
            }
        }
    }

    /**
     * Stops all active scheduled tasks.
     */
    public void stopSchedules() {
        if (itemsTask != null) {
            itemsTask.cancel();
            itemsTask = null;
        }
        if (entitiesTask != null) {
            entitiesTask.cancel();
            entitiesTask = null;
        }
    }

    /**
     * Kills all stacked items in all worlds.
     * @param sender The requesting sender (currently unused).
     * @return Number of items removed.
     */
    public int killItems(CommandSender sender) {
        AtomicInteger count = new AtomicInteger();
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Item item) {
                    // An item counts as stacked only when STACK_AMOUNT_KEY holds a STRING value; a
                    // value of any other type there is not matched.
                    if (item.getPersistentDataContainer().has(StackedItemImpl.STACK_AMOUNT_KEY, PersistentDataType.STRING)) {
                        entity.remove();
                        count.getAndIncrement();
                    }
                }
            }
        }
        return count.get();
    }

    /**
     * Kills all stacked entities in all worlds.
     * @param sender The requesting sender (currently unused).
     * @return Number of entities removed.
     */
    public int killEntities(CommandSender sender) {
        AtomicInteger count = new AtomicInteger();
        for (World world : Bukkit.getWorlds()) {
            // Only living entities are scanned, and they are checked against Keys.STACK_AMOUNT
            // instead of the item key.
            for (Entity entity : world.getLivingEntities()) {
                if (entity.getPersistentDataContainer().has(Keys.STACK_AMOUNT, PersistentDataType.STRING)) {
                    entity.remove();
                    count.getAndIncrement();
                }
            }
        }
        return count.get();
    }

    /**
     * Parses a period such as "30s", "1m", "2h" or "1d" into ticks; returns -1 if invalid.
     */
    private long parsePeriod(String period) {
        if (period == null || period.isEmpty()) return -1;
        try {
            // The last character is taken as the unit; when it is a digit, the whole string is the
            // value.
            char unit = period.charAt(period.length() - 1);
            String valueStr = Character.isDigit(unit) ? period : period.substring(0, period.length() - 1);
            
            // "2h" gives valueStr "2", so 2 * 20 * 60 * 60 = 144000 ticks.
            long value = Long.parseLong(valueStr);
            
            return switch (Character.toLowerCase(unit)) {
                case 's' -> value * 20L;
                case 'm' -> value * 20L * 60L;
                case 'h' -> value * 20L * 60L * 60L;
                case 'd' -> value * 20L * 60L * 60L * 24L;
                // A bare number such as "100" reaches this branch because its last character is a
                // digit, and gives 100 ticks. An unknown letter such as "5x" makes this parse
                // throw, which ends in -1.
                default -> Long.parseLong(period); // Assume ticks if no unit
            };
        } catch (Exception e) {
            // This also catches "m" on its own, whose empty value string fails to parse.
            return -1;
        }
    }

    @Override
    public void onReload() {
        // Restarting here makes new enabled flags and periods take effect.
        startSchedules();
    }

    public void setConfig(StackerConfig config) {
        // The new config is used by running timers for their log flags, but periods change only on
        // the next startSchedules.
        this.config = config;
    }
}

// Part of the stand-in Paper server for VortexStacker: the tick scheduler (tasks run when ticks pass).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Every task runs on the thread that ticks the server, asynchronous ones included. A task with delay 0 or 1
 * runs on the next tick; a repeating task with period below 1 repeats every tick.
 */
public final class StandinScheduler implements BukkitScheduler {
    private final StandinServer server;
    private final Map<Integer, StandinTask> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    StandinScheduler(StandinServer server) {
        this.server = server;
    }

    /**
     * No check that the plugin is enabled is made; CraftBukkit throws IllegalPluginAccessException
     * when a disabled plugin schedules a task.
     */
    synchronized StandinTask schedule(Plugin plugin, Runnable body, long delay, long period) {
        if (body == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        StandinTask task = new StandinTask(this, nextId++, plugin, body, currentTick + Math.max(1, delay), period);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    /** Runs the tasks due at the given tick, in the order they fall due. */
    void heartbeat(long tick) {
        List<StandinTask> due;
        synchronized (this) {
            currentTick = tick;
            due = new ArrayList<>();
            for (StandinTask task : tasks.values()) {
                if (!task.cancelled && task.nextRun <= tick) {
                    due.add(task);
                }
            }
        }
        due.sort(Comparator.comparingLong((StandinTask t) -> t.nextRun).thenComparingInt(StandinTask::getTaskId));
        for (StandinTask task : due) {
            if (task.cancelled) {
                continue;
            }
            try {
                task.body.run();
            } catch (Throwable t) {
                String owner = task.getOwner() == null ? "?" : task.getOwner().getName();
                server.getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for " + owner + " generated an exception", t);
            }
            synchronized (this) {
                if (task.period > 0 && !task.cancelled) {
                    task.nextRun = tick + task.period;
                } else {
                    tasks.remove(task.getTaskId());
                }
            }
        }
    }

    synchronized void cancelAll() {
        for (StandinTask task : tasks.values()) {
            task.cancelled = true;
        }
        tasks.clear();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // In CraftBukkit only a period of 0 becomes 1 and a negative period makes the task run
        // once; here every period below 1 repeats each tick.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public synchronized void cancelTask(int taskId) {
        StandinTask task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (StandinTask task : new ArrayList<>(tasks.values())) {
            if (task.getOwner() == plugin) {
                cancelTask(task.getTaskId());
            }
        }
    }
}

// Part of the stand-in Paper server for VortexStacker: the tick scheduler (tasks run when ticks pass).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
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
    private StandinTask running;

    StandinScheduler(StandinServer server) {
        this.server = server;
    }

    long getCurrentTick() {
        return currentTick;
    }

    synchronized StandinTask schedule(Plugin plugin, Runnable body, long delay, long period) {
        if (body == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        StandinTask task = new StandinTask(this, nextId++, plugin, body, currentTick + Math.max(1, delay), period);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    private StandinTask scheduleConsumer(Plugin plugin, Consumer<? super BukkitTask> body, long delay, long period) {
        StandinTask[] holder = new StandinTask[1];
        holder[0] = schedule(plugin, () -> body.accept(holder[0]), delay, period);
        return holder[0];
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
            running = task;
            try {
                task.body.run();
            } catch (Throwable t) {
                String owner = task.getOwner() == null ? "?" : task.getOwner().getName();
                server.getLogger().log(Level.WARNING, "Task #" + task.getTaskId() + " for " + owner + " generated an exception", t);
            } finally {
                running = null;
            }
            synchronized (this) {
                if (task.period > 0 && !task.cancelled) {
                    task.nextRun = tick + task.period;
                } else {
                    task.done = true;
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

    public void runTask(Plugin plugin, Consumer<? super BukkitTask> task) {
        scheduleConsumer(plugin, task, 0, -1);
    }

    public BukkitTask runTask(Plugin plugin, BukkitRunnable task) {
        return runTask(plugin, (Runnable) task);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public void runTaskLater(Plugin plugin, Consumer<? super BukkitTask> task, long delay) {
        scheduleConsumer(plugin, task, delay, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, BukkitRunnable task, long delay) {
        return runTaskLater(plugin, (Runnable) task, delay);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) {
        scheduleConsumer(plugin, task, delay, Math.max(1, period));
    }

    public BukkitTask runTaskTimer(Plugin plugin, BukkitRunnable task, long delay, long period) {
        return runTaskTimer(plugin, (Runnable) task, delay, period);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return runTask(plugin, task);
    }

    public void runTaskAsynchronously(Plugin plugin, Consumer<? super BukkitTask> task) {
        runTask(plugin, task);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        runTask(plugin, () -> {
            try {
                future.complete(task.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    @Override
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

    public synchronized boolean isQueued(int taskId) {
        return tasks.containsKey(taskId);
    }

    public boolean isCurrentlyRunning(int taskId) {
        StandinTask task = running;
        return task != null && task.getTaskId() == taskId;
    }

    public synchronized List<BukkitTask> getPendingTasks() {
        return new ArrayList<>(tasks.values());
    }
}

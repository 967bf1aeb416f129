// Part of the stand-in Paper server for VortexStacker: a scheduled task of the tick scheduler.
package standin;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** One task of {@link StandinScheduler}: runs at {@code nextRun}, then every {@code period} ticks when period > 0. */
final class StandinTask implements BukkitTask {
    private final StandinScheduler scheduler;
    private final int id;
    private final Plugin owner;
    final Runnable body;
    final long period;
    long nextRun;
    boolean cancelled;

    StandinTask(StandinScheduler scheduler, int id, Plugin owner, Runnable body, long nextRun, long period) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.body = body;
        this.nextRun = nextRun;
        this.period = period;
    }

    @Override
    public int getTaskId() {
        return id;
    }

    public Plugin getOwner() {
        return owner;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        scheduler.cancelTask(id);
    }

    @Override
    public String toString() {
        return "StandinTask#" + id;
    }
}

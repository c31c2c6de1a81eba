// Stand-in for the server's scheduler behind org.bukkit.scheduler.BukkitScheduler: tasks run on the
// calling thread when the ticks are advanced.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks run only when tick is called, on the caller's thread, with ids counting up from 1; the
 * plugin argument is ignored, whereas Bukkit rejects a null or disabled plugin.
 */
public class StandInScheduler implements BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period).getTaskId();
    }

    /** The stand-in has no second thread: asynchronous tasks run with the ticks too. */
    @Override
    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period).getTaskId();
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    @Override
    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    /** Advances the server clock, running each task as its tick comes. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks.values())) {
                if (!task.cancelled && task.nextTick <= currentTick) {
                    if (task.period < 0) {
                        tasks.remove(task.getTaskId());
                    } else {
                        task.nextTick = currentTick + Math.max(1, task.period);
                    }
                    task.runnable.run();
                }
            }
        }
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(nextId++, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    private static final class Task implements BukkitTask {
        private final int taskId;
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        private Task(int taskId, Runnable runnable, long nextTick, long period) {
            this.taskId = taskId;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return taskId;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}

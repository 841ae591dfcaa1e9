// Stand-in for a serial executor (androidx SerialExecutor): runs its tasks one after another on an executor.
package tasks;

import androidx.activity.k_2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialTaskRunner implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialTaskRunner(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new k_2(9, this, task));
        if (active == null) scheduleNext();
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) executor.execute(active);
    }
}

// Stand-in for a scheduler that runs its queued tasks (minified library interface).
package scheduler;

import queue.QueuedTask;

public interface TaskScheduler {
    void runQueued(QueuedTask task);
}

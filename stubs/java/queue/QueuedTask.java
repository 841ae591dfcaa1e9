// Stand-in for a scheduler's queued unit of work (minified library class).
package queue;

public class QueuedTask {
}

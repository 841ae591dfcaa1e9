// Stand-in for kotlinx coroutines' CoroutineScope: the scope a block runs in.
package runtime;

public interface TaskScope {
}

// Stand-in for Kotlin's CoroutineSingletons.
package y3;

public enum SuspendMarker {
    COROUTINE_SUSPENDED
}

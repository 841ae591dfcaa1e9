// Stand-in for kotlinx coroutines' CompletedExceptionally: a completion by a throwable.
package p4;

public class FailureResult {
    public final Throwable cause;
    public final boolean handled;

    public FailureResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}

// Stand-in for kotlinx coroutines' DispatchException: a dispatcher failure wrapping its cause.
package p4;

public class SuspendException extends RuntimeException {
    public final Throwable cause;

    public SuspendException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }
}

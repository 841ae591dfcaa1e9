// Stand-in for kotlinx coroutines' TimeoutCancellationException: the coroutine it cancelled.
package p4;

import java.util.concurrent.CancellationException;

import u4.q_2;

public class JobCancelledException extends CancellationException {
    public final q_2 coroutine;

    public JobCancelledException(String message, q_2 coroutine) {
        super(message);
        this.coroutine = coroutine;
    }
}

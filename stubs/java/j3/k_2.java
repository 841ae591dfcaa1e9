// Stand-in for Play services' Task (minified): completed once, by a result or an exception.
package j3;

public class k_2 {
    private boolean complete;
    private Object result;
    private Exception exception;

    synchronized void complete(Object result, Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }

    /** isComplete. */
    public synchronized boolean d() {
        return complete;
    }

    /** isSuccessful. */
    public synchronized boolean e() {
        return complete && exception == null;
    }

    /** getException. */
    public synchronized Exception c() {
        return exception;
    }

    /** getResult. */
    public synchronized Object f() {
        return result;
    }
}

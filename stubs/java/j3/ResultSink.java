// Stand-in for Play services' TaskCompletionSource and its task: completed once, by a result or an exception.
package j3;

public class ResultSink {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result, null);
    }

    public static final class Task {
        public Object result;
        public Exception exception;
        public boolean complete;

        public void setException(Exception exception) {
            complete(null, exception);
        }

        synchronized void complete(Object result, Exception exception) {
            if (complete) throw new IllegalStateException("Task is already complete");
            this.result = result;
            this.exception = exception;
            complete = true;
        }
    }
}

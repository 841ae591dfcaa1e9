// Stand-in for Play services' TaskCompletionSource (minified): completes its task.
package j3;

public class e_2 {
    public final k_2 task = new k_2();

    /** setResult. */
    public void a(Object result) {
        task.complete(result, null);
    }

    /** setException. */
    public void b(Exception exception) {
        task.complete(null, exception);
    }
}

// Stand-in for androidx.activity.result.ActivityResultCallback under the registry's minified name.
package results;

public interface ResultListener {
    void deliver(Object result);
}

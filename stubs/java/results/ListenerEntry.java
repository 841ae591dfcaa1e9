// Stand-in for ActivityResultRegistry's callback-and-contract pair (androidx.activity).
package results;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public final class ListenerEntry {
    public final ActivityResultCallback listener;
    public final ActivityResultContract contract;

    public ListenerEntry(ActivityResultCallback listener, ActivityResultContract contract) {
        this.listener = listener;
        this.contract = contract;
    }
}

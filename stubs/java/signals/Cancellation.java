// Stand-in for androidx.credentials' cancellation check.
package signals;

import android.os.CancellationSignal;

public final class Cancellation {
    public static boolean isCancelled(CancellationSignal signal) {
        return signal != null && signal.isCanceled();
    }
}

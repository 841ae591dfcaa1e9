// Stand-in for the Bluetooth LE plug-in's Device (minified): the device, its pending callbacks by key and
// the keys waiting on bonding.
package r1;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class i {
    /** A callback's answer: success and its value. */
    public static final class Response {
        public final boolean success;
        public final String value;

        Response(boolean success, String value) {
            this.success = success;
            this.value = value;
        }
    }

    public final BluetoothDevice e;
    public final HashMap<String, Consumer<Response>> g = new HashMap<>();
    public final Set<String> k = new HashSet<>();

    public i(BluetoothDevice device) {
        this.e = device;
    }

    /** resolve: answers and drops the callback under key. */
    public void d(String key, String value) {
        Consumer<Response> callback = g.remove(key);
        if (callback != null) callback.accept(new Response(true, value));
    }

    /** reject: answers and drops the callback under key. */
    public void c(String key, String value) {
        Consumer<Response> callback = g.remove(key);
        if (callback != null) callback.accept(new Response(false, value));
    }
}

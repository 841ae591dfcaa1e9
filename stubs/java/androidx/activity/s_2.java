// Stand-in for a minified merged API-33 helper (IntentCompat's typed extras among others).
package androidx.activity;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;

public final class s_2 {
    private s_2() {
    }

    /** The Bluetooth device extra, read with its class (API 33). */
    public static Object j(Intent intent) {
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
    }

    /** The chooser's chosen component extra, read with its class (API 33). */
    public static Object m(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
    }
}

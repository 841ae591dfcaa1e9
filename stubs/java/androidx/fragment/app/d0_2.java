// Stand-in for a minified merged lambda holder (kind c, object d): kind 4 is ZyrnUsbSerialPlugin's serial
// read listener; as ActivityResultContract.SynchronousResult, d is the value.
package androidx.fragment.app;

import android.util.Base64;

import com.gartavel.app.ZyrnUsbSerialPlugin;
import com.getcapacitor.JSObject;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

public final class d0_2 implements SerialInputOutputManager.Listener {
    public final int c;
    public final Object d;

    public d0_2(int kind, Object target) {
        this.c = kind;
        this.d = target;
    }

    @Override
    public void onNewData(byte[] data) {
        switch (c) {
            case 4:
                // Incoming bytes reach the page as a "data" event, base64 like the mesh's frames.
                JSObject payload = new JSObject();
                payload.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
                ((ZyrnUsbSerialPlugin) d).notifyListeners("data", payload);
                return;
            default:
                throw new IllegalStateException("kind " + c);
        }
    }

    @Override
    public void onRunError(Exception e) {
        switch (c) {
            case 4:
                ((ZyrnUsbSerialPlugin) d).closeSerial();
                return;
            default:
                throw new IllegalStateException("kind " + c);
        }
    }
}

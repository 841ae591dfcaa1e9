// Stand-in for a minified merged lambda holder; kind 4 is ZyrnUsbSerialPlugin's serial read listener.
package androidx.fragment.app;

import android.util.Base64;

import com.gartavel.app.ZyrnUsbSerialPlugin;
import com.getcapacitor.JSObject;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

public final class d0_2 implements SerialInputOutputManager.Listener {
    public final int a;
    public final Object b;

    public d0_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public void onNewData(byte[] data) {
        switch (a) {
            case 4:
                // Incoming bytes reach the page as a "data" event, base64 like the mesh's frames.
                JSObject payload = new JSObject();
                payload.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
                ((ZyrnUsbSerialPlugin) b).notifyListeners("data", payload);
                return;
            default:
                throw new IllegalStateException("kind " + a);
        }
    }

    @Override
    public void onRunError(Exception e) {
        switch (a) {
            case 4:
                ((ZyrnUsbSerialPlugin) b).closeSerial();
                return;
            default:
                throw new IllegalStateException("kind " + a);
        }
    }
}

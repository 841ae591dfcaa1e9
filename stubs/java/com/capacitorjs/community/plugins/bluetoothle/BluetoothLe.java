// Stand-in for the Bluetooth LE community plug-in (Capacitor plug-in): its tag and events.
package com.capacitorjs.community.plugins.bluetoothle;

import com.getcapacitor.Plugin;

public class BluetoothLe extends Plugin {
    public static final String TAG = "BluetoothLe";
}

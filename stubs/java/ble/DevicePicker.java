// Stand-in for the Bluetooth LE plug-in's device-picker dialog (Capacitor plug-in): the scanned
// devices' entries and the list adapter showing them, set once the dialog is shown.
package ble;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class DevicePicker {
    public final ArrayList<String> deviceEntries = new ArrayList<>();
    public ArrayAdapter<String> adapter;
}

/*
 * Capacitor plugin that lets JavaScript list USB serial adapters found by the
 * usb-serial-for-android default prober, open one port, write base64-encoded bytes to it and close
 * it. usbManager is fetched in load() and checked by isAvailable and open. When open finds no USB
 * permission, it stores the call in pendingOpenCall and registers a one-shot receiver. The
 * system's permission broadcast then reaches EventReceiver, which re-selects the driver and
 * finishes through openDriver, the same path a device that already has permission takes directly.
 * At most one port and one I/O manager are held at a time, and closeSerial clears both before any
 * new open and on close or destroy.
 */
package com.gartavel.app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.IntentCompat;
import androidx.fragment.app.d0_2;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.List;

@CapacitorPlugin(name = "ZyrnUsbSerial")
public class ZyrnUsbSerialPlugin extends Plugin {
    private static final String TAG = "ZyrnUsbSerial";
    private static final String ACTION_USB_PERMISSION = "com.gartavel.app.USB_PERMISSION";

    private UsbManager usbManager;
    /**
     * Only one port is held; openDriver always closes the previous one first, and write rejects
     * with NOT_OPEN while this is null.
     */
    private UsbSerialPort serialPort;
    private SerialInputOutputManager ioManager;
    private BroadcastReceiver permissionReceiver;
    /**
     * The open call waiting on the permission broadcast; EventReceiver takes it and clears it, and
     * open rejects an older one before replacing it.
     */
    PluginCall pendingOpenCall;

    /**
     * Resolves even when nothing is open, because closeSerial does nothing when both fields are
     * null.
     */
    @PluginMethod
    public void close(PluginCall call) {
        closeSerial();
        call.resolve();
    }

    @Override
    public void handleOnDestroy() {
        // The pending call is dropped and the receiver removed before the port closes, so a late
        // permission broadcast finds nothing to complete.
        pendingOpenCall = null;
        unregisterPermissionReceiver();
        closeSerial();
        super.handleOnDestroy();
    }

    @PluginMethod
    public void isAvailable(PluginCall call) {
        JSObject result = new JSObject();
        result.put("available", usbManager != null);
        call.resolve(result);
    }

    @PluginMethod
    public void listDevices(PluginCall call) {
        JSObject result = new JSObject();
        JSArray devices = new JSArray();
        // One entry per driver the prober recognises; hasPermission is false whenever usbManager
        // is null.
        for (UsbSerialDriver driver : findDrivers()) {
            UsbDevice device = driver.getDevice();
            JSObject entry = new JSObject();
            entry.put("deviceId", device.getDeviceId());
            entry.put("vendorId", device.getVendorId());
            entry.put("productId", device.getProductId());
            entry.put("deviceName", device.getDeviceName());
            entry.put("portCount", driver.getPorts().size());
            entry.put("hasPermission", usbManager != null && usbManager.hasPermission(device));
            devices.put(entry);
        }
        result.put("devices", devices);
        call.resolve(result);
    }

    @Override
    public void load() {
        usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
    }

    @PluginMethod
    public void open(PluginCall call) {
        if (usbManager == null) {
            call.reject("USB manager is unavailable on this Android device", "UNAVAILABLE", null);
            return;
        }

        // Without a deviceId the default -1 makes selectDriver return the first adapter found.
        UsbSerialDriver driver = selectDriver(call.getInt("deviceId", -1));
        if (driver == null) {
            call.reject("No supported USB serial adapter found", "NO_DEVICE", null);
            return;
        }

        UsbDevice device = driver.getDevice();
        if (!usbManager.hasPermission(device)) {
            // Only one open may wait for permission; a second request replaces the stored call,
            // and the earlier call is rejected so that it does not wait forever.
            if (pendingOpenCall != null) {
                pendingOpenCall.reject("A later USB open replaced this request", "OPEN_FAILED", null);
            }
            pendingOpenCall = call;
            requestUsbPermission(device);
            return;
        }

        openDriver(call, driver);
    }

    @PluginMethod
    public void write(PluginCall call) {
        if (serialPort == null) {
            call.reject("USB serial is not open", "NOT_OPEN", null);
            return;
        }
        try {
            // A missing data field decodes to an empty array; invalid base64 throws
            // IllegalArgumentException, which the catch turns into WRITE_FAILED. The write times
            // out after 2000 ms.
            byte[] bytes = Base64.decode(call.getString("data", ""), Base64.DEFAULT);
            serialPort.write(bytes, 2000);
            call.resolve();
        } catch (Exception error) {
            call.reject("USB serial write failed: " + error.getMessage(), "WRITE_FAILED", error);
        }
    }

    private List<UsbSerialDriver> findDrivers() {
        return UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
    }

    /**
     * A negative id returns the first driver in prober order; otherwise the first with a matching
     * id, for example 1003 among 1002 and 1003 picks the second, and null when none matches.
     */
    UsbSerialDriver selectDriver(int requestedDeviceId) {
        for (UsbSerialDriver driver : findDrivers()) {
            if (requestedDeviceId < 0 || driver.getDevice().getDeviceId() == requestedDeviceId) {
                return driver;
            }
        }
        return null;
    }

    private void requestUsbPermission(UsbDevice device) {
        // Any earlier receiver is removed first, so only one permission receiver is ever
        // registered.
        unregisterPermissionReceiver();
        permissionReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(permissionReceiver, filter);
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        // Limiting the broadcast to this package pairs with the not-exported registration on
        // Android 13 and later, so only this app's broadcast reaches the receiver.
        intent.setPackage(getContext().getPackageName());
        // Mutable, so the system can add the device and grant extras to the broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            getContext(),
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
        );
        usbManager.requestPermission(device, pendingIntent);
    }

    void openDriver(PluginCall call, UsbSerialDriver driver) {
        // Any open port is closed before the index is checked, so even an INVALID_PORT rejection
        // leaves nothing open.
        closeSerial();
        int portIndex = call.getInt("portIndex", 0);
        int baudRate = call.getInt("baudRate", 57600);
        // Defaults are port 0 at 57600 baud, and ports are numbered from 0: a two-port adapter
        // accepts 0 or 1, and 2 is rejected.
        if (portIndex < 0 || portIndex >= driver.getPorts().size()) {
            call.reject("Invalid USB serial port index", "INVALID_PORT", null);
            return;
        }

        UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
        if (connection == null) {
            call.reject("Could not open USB device", "OPEN_FAILED", null);
            return;
        }

        try {
            // Assigned before open() so that a failure anywhere below lets closeSerial in the
            // catch release the port.
            serialPort = driver.getPorts().get(portIndex);
            serialPort.open(connection);
            // Fixed framing of 8 data bits, 1 stop bit and no parity; only the baud rate comes
            // from the caller.
            serialPort.setParameters(baudRate, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            try {
                serialPort.setDTR(true);
            } catch (Exception ignored) {
                // Optional modem-control line; failure is ignored.
            }
            try {
                serialPort.setRTS(true);
            } catch (Exception ignored) {
                // Optional modem-control line; failure is ignored.
            }
            // Started only after the parameters are set, so reading begins at the configured baud
            // rate.
            startIoManager();

            JSObject result = new JSObject();
            UsbDevice device = driver.getDevice();
            result.put("deviceId", device.getDeviceId());
            result.put("deviceName", device.getDeviceName());
            result.put("vendorId", device.getVendorId());
            result.put("productId", device.getProductId());
            result.put("portIndex", portIndex);
            result.put("baudRate", baudRate);
            call.resolve(result);
        } catch (Exception error) {
            closeSerial();
            call.reject("USB serial open failed: " + error.getMessage(), "OPEN_FAILED", error);
        }
    }

    private void startIoManager() {
        if (serialPort == null) return;
        // The object built from d0_2 with 4 and this plugin is handed to the I/O manager as its
        // listener.
        ioManager = new SerialInputOutputManager(serialPort, new d0_2(4, this));
        ioManager.start();
    }

    public void closeSerial() {
        if (ioManager != null) {
            // Detaching the listener before stop() keeps callbacks from arriving while the port is
            // being torn down.
            ioManager.setListener(null);
            ioManager.stop();
            ioManager = null;
        }
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (IOException ignored) {
                // Closing is best-effort.
            }
            // Both fields end as null, so calling closeSerial again does nothing.
            serialPort = null;
        }
    }

    void unregisterPermissionReceiver() {
        if (permissionReceiver == null) return;
        try {
            getContext().unregisterReceiver(permissionReceiver);
        } catch (Exception ignored) {
            // Ignored when the receiver is already unregistered.
        }
        permissionReceiver = null;
    }

    /**
     * Handles only this plugin's permission action and unregisters itself on the first matching
     * broadcast.
     */
    private final class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ACTION_USB_PERMISSION.equals(action)) return;
            unregisterPermissionReceiver();
            PluginCall call = pendingOpenCall;
            pendingOpenCall = null;
            if (call == null) return;

            // The system attaches the device the permission was requested for under the "device"
            // key.
            UsbDevice device = IntentCompat.getParcelableExtra(intent, "device", UsbDevice.class);
            boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            if (!granted || device == null) {
                call.reject("USB permission was denied", "PERMISSION_DENIED", null);
                return;
            }
            // The device is re-probed by id, since it may have been unplugged or lost its driver
            // while the permission dialog was open.
            UsbSerialDriver driver = selectDriver(device.getDeviceId());
            if (driver == null) {
                call.reject("USB serial adapter disappeared before open", "NO_DEVICE", null);
                return;
            }
            openDriver(call, driver);
        }
    }
}

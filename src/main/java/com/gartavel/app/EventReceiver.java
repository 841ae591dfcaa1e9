package com.gartavel.app;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import androidx.activity.s_2;

import com.capacitorjs.community.plugins.bluetoothle.BluetoothLe;
import com.capacitorjs.plugins.share.SharePlugin;
import com.getcapacitor.PluginCall;
import com.hoho.android.usbserial.driver.UsbSerialDriver;

import h.y_2;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

import org.apache.cordova.CoreAndroid;

/**
 * One receiver class for several broadcasts; mode selects the branch and fixes the required type
 * of target.
 */
public final class EventReceiver extends BroadcastReceiver {
    public final int mode;

    public EventReceiver(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    public final Object target;

    @Override
    public final void onReceive(Context context, Intent intent) {
        int i = this.mode;
        String str = null;
        Object obj = this.target;
        switch (i) {
            case 0:
                ZyrnUsbSerialPlugin plugin = (ZyrnUsbSerialPlugin) obj;
                if ("com.gartavel.app.USB_PERMISSION".equals(intent.getAction())) {
                    UsbDevice usb = (UsbDevice) intent.getParcelableExtra("device");
                    boolean granted = intent.getBooleanExtra("permission", false);
                    // The pending call and receiver are cleared before handling, so a repeated
                    // broadcast finds no call and does nothing.
                    PluginCall call = plugin.pendingOpenCall;
                    plugin.pendingOpenCall = null;
                    plugin.unregisterPermissionReceiver();
                    if (call != null) {
                        if (!granted || usb == null) {
                            call.reject("USB permission denied", "PERMISSION_DENIED", null);
                        } else {
                            int deviceId = usb.getDeviceId();
                            // Looked up again by id because the device may have been unplugged
                            // while the permission dialog was open.
                            UsbSerialDriver driver = plugin.selectDriver(deviceId);
                            if (driver == null) {
                                call.reject("USB serial adapter was detached", "DEVICE_DISCONNECTED", null);
                            } else {
                                plugin.openDriver(call, driver);
                            }
                        }
                    }
                }
                return;
            case 1:
                ((y_2) obj).g();
                return;
            case 2:
                h4.h_2.e("context", context);
                h4.h_2.e("intent", intent);
                if (h4.h_2.a(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // 12 is the enabled state; any other value, including a missing extra, reports
                    // false.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    boolean bluetoothEnabled = state == 12;
                    com.getcapacitor.JSObject ret = new com.getcapacitor.JSObject();
                    ret.put("value", bluetoothEnabled);
                    try {
                        ((BluetoothLe) obj).notifyListeners("onEnabledChanged", ret);
                    } catch (ConcurrentModificationException e) {
                        // Listener changes during notification are logged rather than allowed to
                        // crash the receiver.
                        androidx.emoji2.text.d_2.s(BluetoothLe.TAG, "Error in notifyListeners: " + e.getLocalizedMessage(), e);
                    }
                }
                return;
            case 3:
                r1.i bleDevice = (r1.i) obj;
                Set pendingBondKeys = bleDevice.k;
                h4.h_2.e("ctx", context);
                h4.h_2.e("intent", intent);
                if (h4.h_2.a(intent.getAction(), "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                    BluetoothDevice device;
                    if (Build.VERSION.SDK_INT >= 33) {
                        device = (BluetoothDevice) s_2.j(intent);
                    } else {
                        device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    }
                    // Broadcasts for other devices are ignored; a missing device compares as null
                    // and never matches.
                    if (!h4.h_2.a(bleDevice.e.getAddress(), device == null ? str : device.getAddress())) {
                        return;
                    }
                    int previousState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", -1);
                    int newState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                    androidx.emoji2.text.d_2.n("i", "Bond state transition " + previousState + " -> " + newState);
                    // Resolves a pending createBond: 12 is success, 11 to 10 or a missing state is
                    // failure; other transitions leave it pending.
                    if (bleDevice.g.containsKey("createBond")) {
                        if (newState == 12) {
                            bleDevice.d("createBond", "Creating bond succeeded.");
                        } else if (previousState == 11 && newState == 10) {
                            bleDevice.c("createBond", "Creating bond failed.");
                        } else if (newState == -1) {
                            bleDevice.c("createBond", "Creating bond failed.");
                        }
                    }
                    // A drop from 11 to 10 fails every queued key waiting on bonding.
                    if (previousState == 11 && newState == 10) {
                        h4.h_2.d("access$getPendingBondKeys$p(...)", pendingBondKeys);
                        // Iterates a copy so the set can be cleared first, and callbacks that add
                        // keys are not lost.
                        Iterable pendingKeys = v3.g_2.j0(pendingBondKeys);
                        pendingBondKeys.clear();
                        Iterator iterator = pendingKeys.iterator();
                        while (iterator.hasNext()) {
                            Object element = iterator.next();
                            String pendingKey = (String) element;
                            h4.h_2.b(pendingKey);
                            bleDevice.c(pendingKey, "Pairing request was cancelled by the user.");
                        }
                    }
                }
                return;
            case 4:
                SharePlugin share = (SharePlugin) obj;
                String nonce = intent.getStringExtra("_share_nonce");
                // The nonce must match the one this plugin issued, so unrelated chooser results
                // are ignored.
                if (nonce != null && nonce.equals(SharePlugin.c(share))) {
                    ComponentName chosenComponent = null;
                    if (Build.VERSION.SDK_INT >= 33) {
                        chosenComponent = (ComponentName) s_2.m(intent);
                    } else {
                        chosenComponent = SharePlugin.f(share, intent);
                    }
                    if (chosenComponent != null) {
                        SharePlugin.d(share, chosenComponent);
                        SharePlugin.e(share);
                    }
                }
                return;
            case 5:
                CoreAndroid cordova = (CoreAndroid) obj;
                if (intent != null) {
                    String stateExtra = intent.getAction();
                    // Assumes the action is never null; a broadcast without one would throw here.
                    if (stateExtra.equals("android.intent.action.PHONE_STATE")) {
                        if (intent.hasExtra("state")) {
                            String callState = intent.getStringExtra("state");
                            // Unknown states are not forwarded.
                            if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                String span = "ringing";
                                cordova.webView.getPluginManager().k("telephone", span);
                            } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                String span2 = "offhook";
                                cordova.webView.getPluginManager().k("telephone", span2);
                            } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                String span3 = "idle";
                                cordova.webView.getPluginManager().k("telephone", span3);
                            }
                        }
                    }
                }
                return;
            default:
                WebSettings webSettings = (WebSettings) obj;
                // Only the user agent is read here; the result is unused.
                webSettings.getUserAgentString();
                return;
        }
    }
}

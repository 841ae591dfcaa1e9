/*
 * Dispatches broadcasts for several unrelated owners through one receiver class, choosing the
 * branch by the mode fixed at construction and casting target to the type that branch expects.
 * Mode 0 settles a pending USB serial open after the permission dialog, 2 forwards Bluetooth
 * adapter on/off to BluetoothLe listeners, 3 resolves bonding work on r1.i, 4 records the share
 * target, and 5 relays phone call state to the Cordova plugin manager. Mode 1 calls g on its y_2
 * target, and any other mode takes the WebSettings branch.
 */
package com.gartavel.app;

import android.bluetooth.BluetoothAdapter;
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

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.apache.cordova.CoreAndroid;

public final class EventReceiver extends BroadcastReceiver {
    /**
     * Picks the onReceive branch; it must agree with the runtime type of target, or the cast in
     * that branch throws ClassCastException when the first broadcast arrives.
     */
    public final int mode;

    public EventReceiver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Owner object for the chosen mode, held for the receiver's lifetime and only read inside
     * onReceive.
     */
    public final Object target;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stays null; at the address check in mode 3 it stands in for the address of a missing
        // device, so a broadcast without a device only passes when bleDevice.e also reports a null
        // address.
        String str = null;
        switch (this.mode) {
            case 0:
                ZyrnUsbSerialPlugin plugin = (ZyrnUsbSerialPlugin) target;
                // Only the app's own permission action is handled; every other action falls
                // through to the return untouched.
                if ("com.gartavel.app.USB_PERMISSION".equals(intent.getAction())) {
                    UsbDevice usbDevice = intent.getParcelableExtra("device");
                    boolean granted = intent.getBooleanExtra("permission", false);
                    // The pending call is taken and cleared and the receiver unregistered before
                    // answering, so one permission result settles the call exactly once and a
                    // later broadcast finds nothing to answer.
                    PluginCall call = plugin.pendingOpenCall;
                    plugin.pendingOpenCall = null;
                    plugin.unregisterPermissionReceiver();
                    if (call != null) {
                        // A denial and a missing device extra are both reported as
                        // PERMISSION_DENIED.
                        if (!granted || usbDevice == null) {
                            call.reject("USB permission denied", "PERMISSION_DENIED", null);
                        } else {
                            int deviceId = usbDevice.getDeviceId();
                            // The driver is looked up again by device id because the adapter may
                            // have been unplugged while the dialog was open; no match rejects with
                            // DEVICE_DISCONNECTED.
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
                ((y_2) target).g();
                return;
            case 2:
                // These Kotlin checks throw if the platform hands over a null context or intent.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // STATE_ON is the enabled state; any other value, including a missing extra,
                    // reports false.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    boolean bluetoothEnabled = state == BluetoothAdapter.STATE_ON;
                    com.getcapacitor.JSObject ret = new com.getcapacitor.JSObject();
                    ret.put("value", bluetoothEnabled);
                    // A ConcurrentModificationException from notifyListeners is caught and passed
                    // to d_2.s with the plugin tag, so it does not escape onReceive.
                    try {
                        ((BluetoothLe) target).notifyListeners("onEnabledChanged", ret);
                    } catch (ConcurrentModificationException e) {
                        androidx.emoji2.text.d_2.s(BluetoothLe.TAG, "Error in notifyListeners: " + e.getLocalizedMessage(), e);
                    }
                }
                return;
            case 3:
                r1.i bleDevice = (r1.i) target;
                // Keys of operations still waiting on bonding, shared with bleDevice and emptied
                // below when bonding is abandoned.
                Set pendingBondKeys = bleDevice.k;
                Intrinsics.checkNotNullParameter(context, "ctx");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                    BluetoothDevice device;
                    // On Tiramisu and later the device comes from s_2.j; older releases read the
                    // device extra directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        device = (BluetoothDevice) s_2.j(intent);
                    } else {
                        device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    }
                    // Bond broadcasts for any other device are ignored by comparing addresses with
                    // a null-safe equality.
                    if (!Intrinsics.areEqual(bleDevice.e.getAddress(), device == null ? str : device.getAddress())) {
                        return;
                    }
                    // A missing extra reads as -1; for example previous 11 (BONDING) and new 10
                    // (NONE) fail createBond and every pending key, while 10 to 11 leaves
                    // everything pending.
                    int previousState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", -1);
                    int newState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
                    androidx.emoji2.text.d_2.n("i", "Bond state transition " + previousState + " -> " + newState);
                    // Resolves a pending createBond: BOND_BONDED is success, BOND_BONDING to BOND_NONE
                    // or a missing state is failure; other transitions leave it pending.
                    if (bleDevice.g.containsKey("createBond")) {
                        if (newState == BluetoothDevice.BOND_BONDED) {
                            bleDevice.d("createBond", "Creating bond succeeded.");
                        } else if (previousState == BluetoothDevice.BOND_BONDING && newState == BluetoothDevice.BOND_NONE) {
                            bleDevice.c("createBond", "Creating bond failed.");
                        } else if (newState == -1) {
                            bleDevice.c("createBond", "Creating bond failed.");
                        }
                    }
                    // A drop from BOND_BONDING to BOND_NONE fails every queued key waiting on bonding.
                    if (previousState == BluetoothDevice.BOND_BONDING && newState == BluetoothDevice.BOND_NONE) {
                        Intrinsics.checkNotNullExpressionValue(pendingBondKeys, "access$getPendingBondKeys$p(...)");
                        // The keys are copied and the set cleared before c runs, so the loop walks
                        // a snapshot rather than the live set and each key is failed once.
                        Iterable pendingKeys = CollectionsKt.toList(pendingBondKeys);
                        pendingBondKeys.clear();
                        Iterator iterator = pendingKeys.iterator();
                        while (iterator.hasNext()) {
                            String pendingKey = (String) iterator.next();
                            Intrinsics.checkNotNull(pendingKey);
                            bleDevice.c(pendingKey, "Pairing request was cancelled by the user.");
                        }
                    }
                }
                return;
            case 4:
                SharePlugin share = (SharePlugin) target;
                String nonce = intent.getStringExtra("_share_nonce");
                // Broadcasts whose nonce is missing or differs from the one SharePlugin.c returns
                // are dropped.
                if (nonce != null && nonce.equals(SharePlugin.c(share))) {
                    ComponentName chosenComponent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On Tiramisu and later the chosen component comes from s_2.m; older
                        // releases get it from SharePlugin.f.
                        chosenComponent = (ComponentName) s_2.m(intent);
                    } else {
                        chosenComponent = SharePlugin.f(share, intent);
                    }
                    // Without a chosen component nothing is recorded; otherwise d receives the
                    // component and e is called afterwards.
                    if (chosenComponent != null) {
                        SharePlugin.d(share, chosenComponent);
                        SharePlugin.e(share);
                    }
                }
                return;
            case 5:
                CoreAndroid cordova = (CoreAndroid) target;
                // Only PHONE_STATE broadcasts carrying a state extra are relayed; the three call
                // states map to ringing, offhook and idle under the telephone id, and any other
                // state value is ignored.
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals("android.intent.action.PHONE_STATE")) {
                        if (intent.hasExtra("state")) {
                            String callState = intent.getStringExtra("state");
                            if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                cordova.webView.getPluginManager().k("telephone", "ringing");
                            } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                cordova.webView.getPluginManager().k("telephone", "offhook");
                            } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                cordova.webView.getPluginManager().k("telephone", "idle");
                            }
                        }
                    }
                }
                return;
            default:
                WebSettings webSettings = (WebSettings) target;
                webSettings.getUserAgentString();
                return;
        }
    }
}

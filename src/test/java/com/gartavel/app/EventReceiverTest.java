/*
 * Drives EventReceiver directly under Robolectric. Each test builds a receiver from a mode number
 * and a target, passes it a broadcast Intent through onReceive, and checks what the target
 * recorded. Anonymous subclasses of the targets append strings to the got list, so each final
 * assertion checks both which callbacks ran and their order. The USB test reads the bridge's
 * outgoing messages through Page instead.
 */
package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.capacitorjs.community.plugins.bluetoothle.BluetoothLe;
import com.capacitorjs.plugins.share.SharePlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CoreAndroid;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {
    private final List<Object> got = new ArrayList<>();

    /**
     * A new receiver is built for every broadcast, so only state held by the target carries over
     * between calls within one test.
     */
    private static void receive(int mode, Object target, Intent intent) {
        new EventReceiver(mode, target).onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Builds a bond-state broadcast for the given device, carrying both the previous and the new
     * state.
     */
    private static Intent bond(BluetoothDevice device, int previous, int state) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
    }

    @Test
    public void usbPermissionDeniedRejectsThePendingOpenOnce() throws Exception {
        Page page = new Page();
        // The plug-in instance comes from the running bridge, so rejecting its pending call
        // produces a real message that Page records.
        ZyrnUsbSerialPlugin plugin = (ZyrnUsbSerialPlugin) page.activity.bridge.getPlugin("ZyrnUsbSerial").instance;
        plugin.pendingOpenCall = new PluginCall(page.activity.bridge, "ZyrnUsbSerial", "u1", "open", new JSObject());
        // Two identical broadcasts with no extras are sent, but only one message is expected, so
        // the second one finds no pending open to reject.
        for (int i = 0; i < 2; i++) receive(0, plugin, new Intent("com.gartavel.app.USB_PERMISSION"));
        Page.idle();
        assertEquals(1, Page.messages().size());
        assertEquals("PERMISSION_DENIED", Page.messages().get(0).getJSONObject("error").getString("code"));
    }

    @Test
    public void nightModeBluetoothStateAndWebSettings() {
        // The override of g records "night", and the expected list shows it runs once for this
        // broadcast with an empty Intent.
        receive(1, new h.y_2(null) {
            public void g() {
                got.add("night");
            }
        }, new Intent());
        BluetoothLe ble = new BluetoothLe() {
            public void notifyListeners(String eventName, JSObject data) {
                got.add(eventName + "=" + data.optBoolean("value"));
            }
        };
        // Per the assertion, state 12 must report value true and state 13 must report false, each
        // as one onEnabledChanged event; the request-enable broadcast that follows adds nothing.
        for (int state : new int[] {12, 13}) receive(2, ble, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        receive(2, ble, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        // This step is only expected to complete without throwing.
        receive(6, new WebView(RuntimeEnvironment.getApplication()).getSettings(), new Intent());
        assertEquals(List.of("night", "onEnabledChanged=true", "onEnabledChanged=false"), got);
    }

    @Test
    public void bondStateSettlesCreateBondAndPendingKeys() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        r1.i ble = new r1.i(adapter.getRemoteDevice("00:11:22:33:44:55"));
        ble.g.put("createBond", r -> got.add(r.success + ":" + r.value));
        ble.g.put("read", r -> got.add(r.success + ":" + r.value));
        ble.k.add("read");
        // The first change is for another address. Across this broadcast and the next, exactly the
        // two failure results are expected, and the pending-key set must end up empty.
        receive(3, ble, bond(adapter.getRemoteDevice("00:11:22:33:44:66"), 11, 10));
        receive(3, ble, bond(ble.e, 11, 10));
        assertEquals(List.of("false:Creating bond failed.", "false:Pairing request was cancelled by the user."), got);
        assertTrue(ble.k.isEmpty());
        ble.g.put("createBond", r -> got.add(r.success + ":" + r.value));
        // After createBond is registered again, these two transitions together must produce the
        // success message as the third entry of got.
        receive(3, ble, bond(ble.e, 10, 11));
        receive(3, ble, bond(ble.e, 11, 12));
        assertEquals("true:Creating bond succeeded.", got.get(2));
    }

    @Test
    public void shareResultNeedsTheNonceAndPhoneStatesReachCordova() {
        SharePlugin share = new SharePlugin();
        // The result is accepted only when its _share_nonce extra matches this value: the
        // mismatching broadcast leaves chosenComponent null and the matching one sets it.
        share.nonce = "n1";
        ComponentName chosen = new ComponentName("org.example.chat", "org.example.chat.Share");
        Intent result = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen);
        receive(4, share, new Intent(result).putExtra("_share_nonce", "other"));
        assertNull(share.chosenComponent);
        receive(4, share, new Intent(result).putExtra("_share_nonce", "n1"));
        assertEquals(chosen, share.chosenComponent);

        PluginManager manager = new PluginManager();
        manager.plugins.add(new CordovaPlugin() {
            public Object onMessage(String id, Object data) {
                got.add(id + "=" + data);
                return null;
            }
        });
        CoreAndroid core = new CoreAndroid();
        // CoreAndroid reaches its plugins through webView, here a lambda returning the manager, so
        // the anonymous plugin's onMessage sees what CoreAndroid forwards.
        core.webView = () -> manager;
        Intent phone = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        for (String state : new String[] {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
                TelephonyManager.EXTRA_STATE_IDLE, "UNKNOWN"}) {
            // Ringing, offhook and idle must each arrive as telephone=<lowercase state>; the
            // unknown value adds nothing.
            receive(5, core, new Intent(phone).putExtra("state", state));
        }
        receive(5, core, phone);
        // An Intent with no state extra and a null Intent are both expected to pass without
        // output.
        receive(5, core, null);
        assertEquals(List.of("telephone=ringing", "telephone=offhook", "telephone=idle"), got);
    }
}

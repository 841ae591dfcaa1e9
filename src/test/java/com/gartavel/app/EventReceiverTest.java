package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.capacitorjs.community.plugins.bluetoothle.BluetoothLe;
import com.capacitorjs.plugins.share.SharePlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CoreAndroid;
import org.apache.cordova.PluginManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> got = new ArrayList<>();

    private void receive(int mode, Object target, Intent intent) {
        new EventReceiver(mode, target).onReceive(context, intent);
    }

    private static BluetoothDevice device(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    private static Intent bond(BluetoothDevice device, int previous, int state) {
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
    }

    @Test
    public void usbPermissionDeniedRejectsThePendingOpen() throws Exception {
        Page page = new Page();
        ZyrnUsbSerialPlugin plugin = (ZyrnUsbSerialPlugin) page.activity.bridge.getPlugin("ZyrnUsbSerial").instance;
        plugin.pendingOpenCall = new PluginCall(page.activity.bridge, "ZyrnUsbSerial", "u1", "open", new JSObject());
        Intent denied = new Intent("com.gartavel.app.USB_PERMISSION").putExtra("permission", false);
        receive(0, plugin, denied);
        receive(0, plugin, denied);
        Page.idle();
        assertNull(plugin.pendingOpenCall);
        List<JSONObject> answers = Page.messages();
        assertEquals(1, answers.size());
        assertEquals("PERMISSION_DENIED", answers.get(0).getJSONObject("error").getString("code"));
    }

    @Test
    public void nightModeAndWebSettingsModes() {
        receive(1, new h.y_2(null) {
            @Override
            public void g() {
                got.add("night");
            }
        }, new Intent(Intent.ACTION_TIME_CHANGED));
        receive(6, new WebView(context).getSettings(), new Intent());
        assertEquals(List.of("night"), got);
    }

    @Test
    public void bluetoothStateReportsEnabledOnlyForStateOn() {
        BluetoothLe ble = new BluetoothLe() {
            @Override
            public void notifyListeners(String eventName, JSObject data) {
                got.add(eventName + "=" + data.optBoolean("value"));
            }
        };
        receive(2, ble, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 12));
        receive(2, ble, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 13));
        receive(2, ble, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        assertEquals(List.of("onEnabledChanged=true", "onEnabledChanged=false"), got);
    }

    @Test
    public void bondStateSettlesCreateBondAndPendingKeys() {
        r1.i ble = new r1.i(device("00:11:22:33:44:55"));
        ble.g.put("createBond", r -> got.add(r.success + ":" + r.value));
        ble.g.put("read|a", r -> got.add(r.success + ":" + r.value));
        ble.k.add("read|a");
        receive(3, ble, bond(device("00:11:22:33:44:66"), 11, 10));
        assertEquals(List.of(), got);
        receive(3, ble, bond(ble.e, 11, 10));
        assertEquals(List.of("false:Creating bond failed.", "false:Pairing request was cancelled by the user."), got);
        assertTrue(ble.k.isEmpty());
        got.clear();
        ble.g.put("createBond", r -> got.add(r.success + ":" + r.value));
        receive(3, ble, bond(ble.e, 10, 11));
        receive(3, ble, bond(ble.e, 11, 12));
        assertEquals(List.of("true:Creating bond succeeded."), got);
    }

    @Test
    public void shareChooserResultNeedsTheNonce() {
        SharePlugin share = new SharePlugin();
        share.nonce = "n1";
        ComponentName chosen = new ComponentName("org.example.chat", "org.example.chat.Share");
        Intent result = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen);
        receive(4, share, new Intent(result).putExtra("_share_nonce", "other"));
        assertNull(share.chosenComponent);
        receive(4, share, new Intent(result).putExtra("_share_nonce", "n1"));
        assertEquals(chosen, share.chosenComponent);
    }

    @Test
    public void phoneStatesArePostedToCordovaPlugins() {
        PluginManager manager = new PluginManager();
        manager.plugins.add(new CordovaPlugin() {
            @Override
            public Object onMessage(String id, Object data) {
                got.add(id + "=" + data);
                return null;
            }
        });
        CoreAndroid core = new CoreAndroid();
        core.webView = () -> manager;
        Intent phone = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        for (String state : new String[] {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
                TelephonyManager.EXTRA_STATE_IDLE, "UNKNOWN"}) {
            receive(5, core, new Intent(phone).putExtra("state", state));
        }
        receive(5, core, phone);
        receive(5, core, null);
        assertEquals(List.of("telephone=ringing", "telephone=offhook", "telephone=idle"), got);
    }
}

/*
 * These tests run the ZyrnUsbSerial plugin against Robolectric's USB manager with three shadows of
 * their own. Dialog keeps the PendingIntent that the plugin hands to requestPermission, so grant
 * can answer it later. DeviceIds turns usbfs names into device ids, and Wire plays the device end
 * of each connection: it records bulk-out writes and can make reads fail. Each test registers
 * devices on the ShadowUsbManager and calls plugin methods through Page. It then reads replies and
 * "data" events from Page.messages, polling with await where the plugin answers from its reader
 * thread.
 */
package com.gartavel.app;

import static com.gartavel.app.Page.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Every test in the class runs with the three nested shadows in place of the framework's
 * UsbManager, UsbDevice and UsbDeviceConnection behaviour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ZyrnUsbSerialPluginTest.DeviceIds.class, ZyrnUsbSerialPluginTest.Wire.class,
        ZyrnUsbSerialPluginTest.Dialog.class})
public class ZyrnUsbSerialPluginTest {
    private static final String USB = "ZyrnUsbSerial";
    // The address of the OUT bulk endpoint built in adapter, with direction bit 0x80 clear; Wire
    // accepts writes only on this address.
    private static final int BULK_OUT = 0x02;

    private Page page;
    private ShadowUsbManager usb;

    @Before
    public void start() {
        // Wire's fields are static and outlive a test, so they are reset here; otherwise bulkOut
        // would keep the bytes from earlier tests and last would point at an old connection.
        Wire.last = null;
        Wire.unplugged = false;
        Wire.bulkOut.reset();
        page = new Page();
        usb = shadowOf((UsbManager) page.activity.getSystemService(Context.USB_SERVICE));
    }

    /** A CDC ACM adapter: control interface, then data interface with 8-byte bulk endpoints. */
    private static UsbDevice adapter(String name) {
        // The control interface uses communication class, subclass 2 and protocol 1, and has no
        // endpoints of its own here.
        UsbInterface control = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new Parcelable[0]);
        UsbInterface data = new UsbInterface(1, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // One IN endpoint (0x81, direction bit set) and one OUT endpoint, both bulk with an 8-byte
        // max packet size.
        data.setEndpoints(new Parcelable[] {
            new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0),
            new UsbEndpoint(BULK_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, 8, 0)});
        return device(name, control, data);
    }

    private static UsbDevice device(String name, UsbInterface... interfaces) {
        UsbConfiguration config = new UsbConfiguration(1, null, 0, 50);
        config.setInterfaces(interfaces);
        // Vendor 0x2341 is read back by listDevices; the device id is not passed here and comes
        // from DeviceIds applied to the name.
        return new UsbDevice.Builder(name, 0x2341, 0x43, 0, 0, 0, "Maker", "Radio", "1.0",
                new UsbConfiguration[] {config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    private JSONObject call(String method, JSONObject options) throws Exception {
        return page.call(USB, method, options);
    }

    private JSONObject data(String method, JSONObject options) throws Exception {
        return Page.data(call(method, options));
    }

    // Asserts that the call was rejected and returns its error code; the assertion message is the
    // full answer.
    private String code(JSONObject answer) throws Exception {
        assertFalse(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("error").getString("code");
    }

    // Polls up to 500 times, 10 ms apart, idling Page between tries, so it waits about 5 s; the
    // final assertTrue turns a timeout into a test failure.
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            Page.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The system's answer to the dialog: its extras filled into the app's PendingIntent. */
    private void grant(UsbDevice device, boolean granted) throws Exception {
        // Builds the intent the system would send back, with the device and the granted flag.
        Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        // Fires the PendingIntent kept by Dialog with these extras; this needs an earlier open
        // that reached requestPermission, because that call sets Dialog.request.
        Dialog.request.send(page.activity, 0, answer);
        Page.idle();
    }

    @Test
    public void availableAndListsOnlySerialAdapters() throws Exception {
        // true grants permission up front, so listDevices reports hasPermission.
        usb.addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002"), true);
        // The HID-only device has no CDC interfaces, so listDevices leaves it out and lists just
        // one device.
        UsbInterface hid = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_HID, 1, 1);
        hid.setEndpoints(new Parcelable[0]);
        usb.addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", hid), true);

        assertTrue(data("isAvailable", null).getBoolean("available"));
        JSONObject devices = data("listDevices", null);
        assertEquals(1, devices.getJSONArray("devices").length());
        JSONObject entry = devices.getJSONArray("devices").getJSONObject(0);
        // 1002 comes from DeviceIds: bus 001 gives 1 × 1000, plus address 002 gives 2.
        assertEquals(1002, entry.getInt("deviceId"));
        assertEquals("/dev/bus/usb/001/002", entry.getString("deviceName"));
        assertEquals(0x2341, entry.getInt("vendorId"));
        // The adapter exposes one serial port.
        assertEquals(1, entry.getInt("portCount"));
        assertTrue(entry.getBoolean("hasPermission"));
    }

    @Test
    public void openWithPermissionReportsPortAndBaudRate() throws Exception {
        usb.addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002"), true);
        JSONObject opened = data("open", options("deviceId", 1002, "baudRate", 115200));
        assertEquals(1002, opened.getInt("deviceId"));
        assertEquals(0, opened.getInt("portIndex"));
        assertEquals(115200, opened.getInt("baudRate"));
        data("close", null);
    }

    @Test
    public void openWithoutPermissionWaitsForTheBroadcast() throws Exception {
        UsbDevice device = adapter("/dev/bus/usb/001/002");
        // Registered without permission, so open has to ask through requestPermission and wait for
        // the answer.
        usb.addOrUpdateUsbDevice(device, false);
        // post rather than call: no reply for this id is in the messages yet, which shows that
        // open waits for the broadcast.
        String denied = page.post(USB, "open", null);
        assertTrue(Page.messages().stream().noneMatch(m -> denied.equals(m.optString("callbackId"))));
        grant(device, false);
        JSONObject answer = Page.messages().stream().filter(m -> denied.equals(m.optString("callbackId"))).findFirst().get();
        // A denied answer rejects the pending open with PERMISSION_DENIED.
        assertEquals("PERMISSION_DENIED", code(answer));

        // No deviceId is given; with only this adapter registered, the open resolves for it once
        // permission arrives.
        String opened = page.post(USB, "open", options("baudRate", 9600));
        // The manager is made to hold permission before the granted broadcast, so the open that
        // the broadcast resumes can succeed.
        usb.addOrUpdateUsbDevice(device, true);
        grant(device, true);
        answer = Page.messages().stream().filter(m -> opened.equals(m.optString("callbackId"))).findFirst().get();
        assertEquals(9600, answer.getJSONObject("data").getInt("baudRate"));
        data("close", null);
    }

    @Test
    public void openRejectsMissingDeviceBadPortAndFailedOpen() throws Exception {
        usb.addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002"), true);
        // 1003 matches no registered device.
        assertEquals("NO_DEVICE", code(call("open", options("deviceId", 1003))));
        // The adapter has one port, so index 1 is out of range.
        assertEquals("INVALID_PORT", code(call("open", options("portIndex", 1))));
        // Baud rate 0 makes the open fail, so no port is left open and the next write reports
        // NOT_OPEN.
        assertEquals("OPEN_FAILED", code(call("open", options("baudRate", 0))));
        assertEquals("NOT_OPEN", code(call("write", options("data", "AA=="))));
    }

    @Test
    public void writesToBulkOutReadsAsEventsAndCloses() throws Exception {
        assertEquals("NOT_OPEN", code(call("write", options("data", "AA=="))));
        usb.addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002"), true);
        data("open", null);

        data("write", options("data", Base64.encodeToString("hello".getBytes(), Base64.NO_WRAP)));
        // The plugin decodes the base64 data and writes it through bulkTransfer to BULK_OUT, where
        // Wire records it.
        assertEquals("hello", Wire.bulkOut.toString());

        // Wire.last is the connection on which the plugin claimed an interface; the bytes fed to
        // it reach the plugin's reader.
        Wire.last.writeIncomingData("$GPGGA,1".getBytes());
        String expected = Base64.encodeToString("$GPGGA,1".getBytes(), Base64.NO_WRAP);
        // Reads arrive from another thread, so the test polls until a "data" event carries the
        // same bytes, base64-encoded without line wraps.
        await(() -> events("data").contains(expected));

        data("close", null);
        assertEquals("NOT_OPEN", code(call("write", options("data", "AA=="))));
    }

    @Test
    public void readErrorClosesThePort() throws Exception {
        usb.addOrUpdateUsbDevice(adapter("/dev/bus/usb/001/002"), true);
        data("open", null);
        // With unplugged set, requestWait returns null to the reader.
        Wire.unplugged = true;
        Wire.last.writeIncomingData(new byte[8]);
        // The port counts as closed once write is refused; the lambda wraps checked exceptions
        // because BooleanSupplier cannot throw them.
        await(() -> {
            try {
                return !call("write", options("data", "AA==")).getBoolean("success");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The eight bytes fed while unplugged never appear as a "data" event.
        assertTrue(events("data").isEmpty());
    }

    // Joins the base64 "data" field of every message with this event name, in arrival order;
    // checked exceptions become AssertionError so await's lambdas can call it.
    private static String events(String name) {
        try {
            StringBuilder out = new StringBuilder();
            for (JSONObject message : Page.messages()) {
                if (name.equals(message.optString("eventName"))) out.append(message.getJSONObject("data").getString("data"));
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The system's USB permission dialog: keeps the PendingIntent that the app hands it. */
    @Implements(UsbManager.class)
    public static class Dialog extends ShadowUsbManager {
        /**
         * Static so that grant, outside the shadow instance, can reach the most recent
         * PendingIntent.
         */
        static PendingIntent request;

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
            // super is not called, so the request only stores the intent and the test decides the
            // answer through grant.
            request = pendingIntent;
        }
    }

    /** The kernel's device id for a usbfs name: bus * 1000 + address. */
    @Implements(UsbDevice.class)
    public static class DeviceIds {
        @Implementation
        protected static int native_get_device_id(String name) {
            String[] parts = name.split("/");
            // The last two path segments are parsed as decimal numbers: ".../001/002" gives 1 ×
            // 1000 + 2 = 1002.
            return Integer.parseInt(parts[parts.length - 2]) * 1000 + Integer.parseInt(parts[parts.length - 1]);
        }
    }

    /** The device's side of the wire: records what reaches the bulk-out endpoint; can fail reads. */
    @Implements(UsbDeviceConnection.class)
    public static class Wire extends ShadowUsbDeviceConnection {
        /**
         * The connection that most recently claimed an interface, so tests can push incoming data
         * into it.
         */
        static Wire last;
        /**
         * volatile because the test thread sets it while the plugin's reader thread reads it
         * through requestWait.
         */
        static volatile boolean unplugged;
        static final ByteArrayOutputStream bulkOut = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            // Records this connection before the normal claim runs, so Wire.last is set as soon as
            // the plugin opens the port.
            last = this;
            return super.claimInterface(intf, force);
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Transfers to any other endpoint return -1, so only writes to BULK_OUT succeed.
            if (endpoint.getAddress() != BULK_OUT) return -1;
            // Only the requested slice, from offset for length bytes, is recorded.
            bulkOut.write(buffer, offset, length);
            return length;
        }

        @Implementation
        @Override
        protected UsbRequest requestWait() {
            // Returning null in place of a completed request stands for a read that failed after
            // the device was unplugged.
            return unplugged ? null : super.requestWait();
        }
    }
}

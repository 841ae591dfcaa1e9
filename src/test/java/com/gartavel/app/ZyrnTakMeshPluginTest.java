package com.gartavel.app;

import static com.gartavel.app.Page.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The mesh on the loopback interface (zyrn.mesh.interface=lo), TCP peers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ZyrnTakMeshPluginTest {
    private Page page;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        // PresenceNotifier's state is static: start each test from a fresh app state
        PresenceNotifier.presenceActive = false;
        PresenceNotifier.serviceStarted = false;
        PresenceNotifier.nearbyCount = -1;
        PresenceNotifier.store.ownUid = "";
        PresenceNotifier.store.uidAliases = Collections.emptySet();
        PresenceNotifier.store.seenUids.clear();
        PresenceNotifier.store.lastSeenTimes.clear();
        page = new Page();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    }

    @After
    public void stop() throws Exception {
        page.call("ZyrnTakMesh", "stop", null);
    }

    /** The answer to a call, waiting for calls that resolve from the mesh's threads. */
    private JSONObject data(String method, JSONObject options) throws Exception {
        String id = page.post("ZyrnTakMesh", method, options);
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            Page.idle();
            for (JSONObject m : Page.messages()) {
                if (id.equals(m.optString("callbackId"))) {
                    assertTrue(m.toString(), m.getBoolean("success"));
                    return m.optJSONObject("data");
                }
            }
        }
        throw new AssertionError("no answer to " + method);
    }

    private static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Page.messages()) if (name.equals(m.optString("eventName"))) out.add(m.getJSONObject("data"));
        return out;
    }

    /**
     * The frame events of a channel ("" for all) as "channel from text", once at least n have
     * arrived (other runs on this machine may share the multicast groups).
     */
    private static List<String> frames(String channel, int n) throws Exception {
        List<String> out = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 8000; out.size() < n && System.currentTimeMillis() < end; Thread.sleep(10)) {
            Page.idle();
            out.clear();
            for (JSONObject f : events("frame")) {
                if (!f.getString("channel").startsWith(channel)) continue;
                out.add(f.getString("channel") + " " + f.getString("from") + " "
                        + new String(Base64.decode(f.getString("data"), Base64.DEFAULT), StandardCharsets.ISO_8859_1));
            }
        }
        return out;
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Integer) out.write((Integer) p);
            else out.writeBytes(p instanceof byte[] ? (byte[]) p : ((String) p).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A protobuf length-delimited field (lengths below 128). */
    private static byte[] field(int number, byte[] value) {
        return bytes(number << 3 | 2, value.length, value);
    }

    private void sendTcp(byte[]... writes) throws Exception {
        int port = data("start", null).getInt("tcpPort");
        try (Socket peer = new Socket("127.0.0.1", port)) {
            for (byte[] w : writes) {
                peer.getOutputStream().write(w);
                peer.getOutputStream().flush();
                Thread.sleep(100);
            }
        }
    }

    private Notification notification(String key) {
        return notifications.getNotification(null, key.hashCode());
    }

    private static String text(Notification n, String extra) {
        return String.valueOf(n.extras.getCharSequence(extra));
    }

    @Test
    public void startReportsAndStopClosesOnce() throws Exception {
        JSONObject info = data("start", null);
        assertTrue(info.getBoolean("tcp"));
        assertTrue(info.getInt("tcpPort") == 4242 || info.getInt("tcpPort") == 4249);
        assertTrue(info.getBoolean("sa"));
        assertTrue(info.getBoolean("chat"));
        assertEquals("open", events("status").get(0).getString("state"));
        assertEquals(info.toString(), data("start", null).toString());
        assertEquals(1, events("status").size());
        data("stop", null);
        data("stop", null);
        assertEquals(2, events("status").size());
        assertEquals("closed", events("status").get(1).getString("state"));
        assertFalse(events("status").get(1).getJSONObject("info").getBoolean("tcp"));
    }

    @Test
    public void sendReachesBothGroupsAndComesBackAsFrames() throws Exception {
        data("start", null);
        assertTrue(data("send", options("text", "to sa")).getBoolean("ok"));
        assertTrue(data("send", options("channel", "chat", "text", "to chat")).getBoolean("ok"));
        List<String> want = List.of("sa 127.0.0.1 to sa", "chat 127.0.0.1 to chat");
        List<String> got = frames("", 2);
        for (int i = 0; i < 100 && !got.containsAll(want); i++, Thread.sleep(50)) got = frames("", 2);
        assertTrue(got.toString(), got.containsAll(want));
        assertFalse(data("send", options("text", "")).getBoolean("ok"));
    }

    @Test
    public void tcpPeersGiveOneFramePerEvent() throws Exception {
        String xml = "<event uid=\"x\"><detail/></event>";
        sendTcp(bytes("junk" + xml, 0xbf, 3, "abc", 0xbf, 4, "de"), bytes("fg"), bytes("plain text"));
        assertEquals(List.of("tcp 127.0.0.1 " + xml, "tcp 127.0.0.1 \u00bf\u0003abc",
                "tcp 127.0.0.1 \u00bf\u0004defg", "tcp 127.0.0.1 plain text"), frames("tcp", 4));
    }

    @Test
    public void damagedCotPayloadsStopSilently() {
        // a field after the event declares 2^31-1 bytes: the event before the damage still counts
        byte[] event = field(2, bytes(field(1, bytes("b-m-p-s-m")), field(5, bytes("pb1"))));
        assertEquals("pb1", CotEventParser.parse(bytes(0xbf, 1, 0xbf, event, 3 << 3 | 2, 0xff, 0xff, 0xff, 0xff, 0x07)).uid);
        // a length-framed payload that declares 2^31-1 bytes is no event
        assertNull(CotEventParser.parse(bytes(0xbf, 0xff, 0xff, 0xff, 0xff, 0x07, "<event/>")));
    }

    @Test
    public void sendTcpWritesToTheListener() throws Exception {
        assertFalse(data("sendTcp", options("host", "127.0.0.1", "text", "x")).getBoolean("ok"));
        data("start", null);
        try (ServerSocket listener = new ServerSocket(0)) {
            int port = listener.getLocalPort();
            assertTrue(data("sendTcp", options("host", "127.0.0.1", "port", port, "text", "hello")).getBoolean("ok"));
            try (Socket s = listener.accept(); InputStream in = s.getInputStream()) {
                assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertFalse(data("sendTcp", options("host", "127.0.0.1", "port", port, "text", "")).getBoolean("ok"));
            listener.close();
            assertFalse(data("sendTcp", options("host", "127.0.0.1", "port", port, "text", "late")).getBoolean("ok"));
        }
        data("stop", null);
        assertFalse(data("send", options("text", "x")).getBoolean("ok"));
    }

    @Test
    public void presenceWithoutLocationPostsTheNotificationDirectly() throws Exception {
        data("presence", options("selfUid", "me", "detail", "Sharing"));
        assertNull(shadowOf(app).getNextStartedService());
        Notification running = notifications.getNotification(null, 4712);
        assertEquals("zyrn_running", running.getChannelId());
        assertEquals("Sharing", text(running, Notification.EXTRA_TEXT));
        assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void presenceWithLocationRunsTheForegroundService() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        data("presence", options("selfUid", "me"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ZyrnPresenceService.class.getName(), started.getComponent().getClassName());
        ZyrnPresenceService service = Robolectric.buildService(ZyrnPresenceService.class, started).create().startCommand(0, 1).get();
        assertEquals(4712, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Tap to open the map", text(shadowOf(service).getLastForegroundNotification(), Notification.EXTRA_TEXT));
    }

    @Test
    public void incomingCotRaisesChatItemAndContactNotices() throws Exception {
        data("presence", options("selfUid", "me", "peers", new JSONArray().put("p1"), "detail", "Sharing"));
        String chat = "<event uid=\"GeoChat.a.All.1\" type=\"b-t-f\"><detail><__chat senderCallsign=\"Alice\""
                + " id=\"All Chat Rooms\"/><remarks>hi all</remarks></detail></event>";
        String direct = "<event uid=\"GeoChat.b.me.1\" type=\"b-t-f\"><detail><__chat senderCallsign=\"Bob\""
                + " id=\"me\"/><remarks>hi &amp; you</remarks></detail></event>";
        String marker = "<event uid=\"m1\" type=\"b-m-p-s-m\"><detail><contact callsign=\"Pin\"/>"
                + "<link parent_callsign=\"Carol\"/></detail></event>";
        String shape = "<event uid=\"s1\" type=\"u-d-f\"><detail/></event>";
        String client = "<event uid=\"c1\" type=\"a-f-G-U-C\"><detail><takv/><contact callsign=\"Dan\"/></detail></event>";
        String own = "<event uid=\"me.obj.1\" type=\"b-m-p-s-m\"><detail/></event>"
                + "<event uid=\"ZYRN.p1\" type=\"u-d-f\"><detail/></event>";
        byte[] protoMarker = bytes(0xbf, 1, 0xbf, field(2, bytes(field(1, bytes("b-m-p-s-m")), field(5, bytes("pb1")))));
        sendTcp(bytes(chat + direct + marker + marker + shape + client + own), protoMarker);
        frames("tcp", 9);

        Notification all = notification("chat:all");
        assertEquals("zyrn_messages", all.getChannelId());
        assertEquals("Alice · All Chat Rooms", text(all, Notification.EXTRA_TITLE));
        assertEquals("hi all", text(all, Notification.EXTRA_TEXT));
        assertEquals("hi & you", text(notification("chat:Bob"), Notification.EXTRA_TEXT));
        assertEquals("Bob", text(notification("chat:Bob"), Notification.EXTRA_TITLE));

        Notification item = notification("item:m1");
        assertEquals("zyrn_map_items", item.getChannelId());
        assertEquals("New marker on the map", text(item, Notification.EXTRA_TITLE));
        assertEquals("Pin · from Carol", text(item, Notification.EXTRA_TEXT));
        assertEquals("New shape on the map", text(notification("item:s1"), Notification.EXTRA_TITLE));
        assertEquals("pb1", text(notification("item:pb1"), Notification.EXTRA_TEXT));
        assertNull(notification("item:me.obj.1"));
        assertNull(notification("item:ZYRN.p1"));
        // running, two chats, three items: the repeated marker and the TAK client raise none
        assertEquals(6, notifications.size());

        assertEquals("Sharing · 1 TAK contact nearby", text(notifications.getNotification(null, 4712), Notification.EXTRA_TEXT));
        long seen = PresenceNotifier.store.lastSeenTimes.get("c1");
        assertEquals(1, PresenceNotifier.store.countRecent(seen + 180_000));
        assertEquals(0, PresenceNotifier.store.countRecent(seen + 180_001));
    }

    @Test
    public void notifyPostsATeamNotice() throws Exception {
        data("notify", options("key", "k", "title", "Team", "text", "Regroup"));
        Notification n = notification("team:k");
        assertEquals("Team", text(n, Notification.EXTRA_TITLE));
        assertEquals("Regroup", text(n, Notification.EXTRA_TEXT));
        data("notify", options("key", "e", "title", "Team", "text", ""));
        assertEquals(1, notifications.size());
    }
}

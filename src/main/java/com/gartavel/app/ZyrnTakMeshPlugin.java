/*
 * Runs a Capacitor plugin that bridges the JavaScript layer to LAN multicast and direct TCP
 * sockets. `start` must run first: it sets `running`, creates the thread pool, holds the Wi-Fi
 * multicast lock and opens sockets whose receive, accept and read loops all run on that pool.
 * Every inbound datagram or TCP frame passes through `emitFrame`, which feeds `PresenceNotifier`
 * and then the JS listeners. `start`, `shutdown` and the network watcher change the socket fields
 * only under `lock`, while pool threads read the volatile flags. `presence` and `notify` only hand
 * data to `PresenceNotifier`'s static state.
 */
package com.gartavel.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Android mesh transport.
 *
 * <p>Joins the two TAK multicast groups — situational awareness 239.2.3.1:6969 and chat
 * 224.10.10.1:17012 — on the LAN interface, and listens for direct TCP peers on 4242 (or 4249 when
 * 4242 cannot be bound).
 *
 * <p>Frames from the network raise a <code>frame</code> event (base64); socket state changes raise
 * a <code>status</code> event. <code>send</code> routes text to the SA or chat group by
 * {@code channel}; <code>sendTcp</code> writes to one direct peer. The sockets are re-opened when
 * the LAN address changes.
 */
@CapacitorPlugin(name = "ZyrnTakMesh")
public class ZyrnTakMeshPlugin extends Plugin {

    private static final String TAG = "ZyrnTakMesh";
    private static final String SA_GROUP = "239.2.3.1";
    private static final int SA_PORT = 6969;
    private static final String CHAT_GROUP = "224.10.10.1";
    private static final int CHAT_PORT = 17012;
    private static final int DIRECT_PORT = 4242;
    // Bound when DIRECT_PORT is already in use.
    private static final int DIRECT_FALLBACK_PORT = 4249;
    /**
     * Per-connection cap of 4 * 1024 * 1024 = 4,194,304 buffered bytes; once passed, `readClient`
     * stops reading and emits the whole buffer as one frame.
     */
    private static final int MAX_TCP_BYTES = 4 * 1024 * 1024;

    /**
     * Guards `start`, `shutdown` and the socket swap in `watchNetwork`, so a network change cannot
     * reopen sockets while a shutdown is closing them.
     */
    private final Object lock = new Object();
    private ExecutorService pool;
    /**
     * Volatile because every loop on the pool polls it to decide whether to keep running.
     */
    private volatile boolean running;
    private volatile String address;
    /**
     * Only meaningful while `tcpServer` is non-null; `shutdown` resets it to 0.
     */
    private volatile int tcpPort;

    private MulticastSocket saSocket;
    private MulticastSocket chatSocket;
    private ServerSocket tcpServer;
    private WifiManager.MulticastLock multicastLock;

    @PluginMethod
    public void start(PluginCall call) {
        // A second `start` while running opens nothing new and just resolves with the current
        // state.
        synchronized (lock) {
            if (running) {
                call.resolve(info());
                return;
            }
            // `running` is set and the pool created before `openSockets`, because that method
            // schedules loops on `pool` and those loops exit at once if `running` is false.
            running = true;
            pool = Executors.newCachedThreadPool();
            acquireMulticastLock();
            openSockets();
            pool.execute(this::watchNetwork);
        }
        call.resolve(info());
    }

    @PluginMethod
    public void stop(PluginCall call) {
        shutdown();
        call.resolve();
    }

    @PluginMethod
    public void send(PluginCall call) {
        // Any channel other than exactly "chat" falls back to the SA group, socket and port.
        String channel = call.getString("channel", "sa");
        String text = call.getString("text", "");
        MulticastSocket socket = "chat".equals(channel) ? chatSocket : saSocket;
        String group = "chat".equals(channel) ? CHAT_GROUP : SA_GROUP;
        int port = "chat".equals(channel) ? CHAT_PORT : SA_PORT;
        // Resolves `{ok:false}` without touching the pool when the mesh is stopped, the chosen
        // group failed to open, or there is nothing to send.
        if (!running || socket == null || text.isEmpty()) {
            call.resolve(result(false));
            return;
        }
        // The send runs on the pool, and the call resolves only after the datagram was handed to
        // the socket or the send threw.
        pool.execute(() -> {
            try {
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(group), port));
                call.resolve(result(true));
            } catch (IOException e) {
                Log.w(TAG, "multicast send failed: " + e.getMessage());
                call.resolve(result(false));
            }
        });
    }

    /**
     * Updates the known peer ids, own uid and presence notice, and starts the presence service
     * when allowed.
     */
    @PluginMethod
    public void presence(PluginCall call) {
        // Blank entries are skipped and duplicates collapse in the set; a missing `peers` array
        // leaves an empty alias set.
        Set<String> aliases = new HashSet<>();
        JSONArray peers = call.getArray("peers", null);
        if (peers != null) {
            for (int i = 0; i < peers.length(); i++) {
                String alias = peers.optString(i, "");
                if (!alias.isEmpty()) {
                    aliases.add(alias);
                }
            }
        }
        String selfUid = call.getString("selfUid", "");
        // Writes the own uid and aliases into the shared `PresenceNotifier.store`, so they replace
        // whatever an earlier `presence` call stored.
        CotEventParser identity = PresenceNotifier.store;
        identity.ownUid = selfUid == null ? "" : selfUid;
        identity.uidAliases = aliases;
        PresenceNotifier.keepAlive = call.getBoolean("keepAlive", Boolean.FALSE);
        String detail = call.getString("detail", "");
        PresenceNotifier.statusText = detail == null ? "" : detail;
        PresenceNotifier.refreshNotification(getContext());

        Context ctx = getContext();
        // When `presenceActive` is false, `startPresence` is called without a permission check;
        // when it is true, it is called only if the service has not started and either fine or
        // coarse location is granted.
        if (PresenceNotifier.presenceActive) {
            // Active but the service is not started: start it once location is granted.
            if (!PresenceNotifier.serviceStarted) {
                Context app = ctx.getApplicationContext();
                boolean granted = ContextCompat.checkSelfPermission(app, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(app, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    PresenceNotifier.startPresence(ctx);
                }
            }
        } else {
            PresenceNotifier.startPresence(ctx);
        }
        call.resolve();
    }

    /** Posts a team notification when the text is not empty. */
    @PluginMethod
    public void notify(PluginCall call) {
        Context ctx = getContext();
        // The tag is prefixed with "team:", so an empty key gives the tag "team:".
        String tag = "team:" + call.getString("key", "");
        String title = call.getString("title", "");
        String text = call.getString("text", "");
        if (text == null || text.isEmpty()) {
            call.resolve();
            return;
        }
        // Passes the current `silentAlerts` setting along with the alert.
        PresenceNotifier.postAlert(ctx, new PresenceAlert(1, tag, title, text), PresenceNotifier.silentAlerts);
        call.resolve();
    }

    /** Sends text to one direct TCP peer. */
    @PluginMethod
    public void sendTcp(PluginCall call) {
        String host = call.getString("host", "");
        // A missing port falls back to DIRECT_PORT (4242), not to the fallback port.
        int port = call.getInt("port", DIRECT_PORT);
        String text = call.getString("text", "");
        if (!running || host.isEmpty() || text.isEmpty()) {
            call.resolve(result(false));
            return;
        }
        // Opens a fresh connection for each message with a 4000 ms connect timeout and writes raw
        // UTF-8 with no framing. Try-with-resources closes the socket afterwards, so the peer sees
        // end of stream.
        pool.execute(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 4000);
                OutputStream out = socket.getOutputStream();
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
                call.resolve(result(true));
            } catch (IOException e) {
                Log.w(TAG, "direct send to " + host + " failed: " + e.getMessage());
                call.resolve(result(false));
            }
        });
    }

    @Override
    public void handleOnDestroy() {
        // Tears the sockets and pool down before the base class finishes its own destroy handling.
        shutdown();
        super.handleOnDestroy();
    }

    private void openSockets() {
        NetworkInterface iface = findLanInterface();
        address = iface != null ? ipv4Of(iface) : null;
        // Both groups are opened against the same interface; `iface` may be null, in which case
        // `openGroup` joins on the default interface.
        saSocket = openGroup(SA_GROUP, SA_PORT, iface);
        chatSocket = openGroup(CHAT_GROUP, CHAT_PORT, iface);
        // The TCP listener survives network changes: `watchNetwork` nulls only the multicast
        // sockets, so this block binds only on the first open after `start`.
        if (tcpServer == null) {
            // Try the direct port first, then the fallback.
            final int[] ports = { DIRECT_PORT, DIRECT_FALLBACK_PORT };
            for (int port : ports) {
                try {
                    ServerSocket server = new ServerSocket();
                    try {
                        server.setReuseAddress(true);
                        server.bind(new InetSocketAddress(port));
                    } catch (IOException e) {
                        // The unbound socket is closed before the next port is tried.
                        server.close();
                        throw e;
                    }
                    tcpServer = server;
                    tcpPort = port;
                    // Each bound server gets its own accept loop, which ends once `shutdown`
                    // closes it.
                    pool.execute(() -> acceptLoop(server));
                    break;
                } catch (IOException e) {
                    Log.w(TAG, "TCP " + port + " is in use: " + e.getMessage());
                }
            }
        }
        // Copied to locals so each receive loop keeps the socket it was started with, even after
        // `watchNetwork` replaces the fields.
        MulticastSocket sa = saSocket;
        if (sa != null) {
            pool.execute(() -> receiveLoop(sa, "sa"));
        }
        MulticastSocket chat = chatSocket;
        if (chat != null) {
            pool.execute(() -> receiveLoop(chat, "chat"));
        }
        // Reports "error" only when both groups failed; one working group counts as "open". A null
        // address adds the message even when the sockets opened.
        emitStatus((saSocket == null && chatSocket == null) ? "error" : "open",
                address == null ? "no Wi-Fi address" : "");
    }

    private MulticastSocket openGroup(String group, int port, NetworkInterface iface) {
        MulticastSocket socket = null;
        try {
            // Created unbound so that address reuse can be set before binding; reuse must be set
            // before bind to take effect.
            socket = new MulticastSocket(null);
            socket.setReuseAddress(true);
            // Binds the wildcard address on the group port, so the socket also receives unicast
            // traffic sent to that port.
            socket.bind(new InetSocketAddress(port));
            // LAN-only scope.
            socket.setTimeToLive(1);
            // In java.net the argument means "disable", so false asks for local loopback to stay
            // on; the system may treat this only as a hint.
            socket.setLoopbackMode(false);
            InetSocketAddress groupAddr = new InetSocketAddress(InetAddress.getByName(group), port);
            if (iface != null) {
                socket.setNetworkInterface(iface);
                socket.joinGroup(groupAddr, iface);
            } else {
                // Without a known interface, the group is joined on whichever interface the system
                // picks by default.
                socket.joinGroup(InetAddress.getByName(group));
            }
            return socket;
        } catch (IOException e) {
            // A socket that was bound but could not join is closed, so its port is not held.
            closeQuietly(socket);
            Log.w(TAG, "could not join " + group + ":" + port + ": " + e.getMessage());
            return null;
        }
    }

    void receiveLoop(MulticastSocket socket, String channel) {
        // One 64 KiB buffer is reused for every packet, so each datagram is copied into its own
        // array before it is emitted.
        byte[] buffer = new byte[65535];
        while (running && !socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), data, 0, packet.getLength());
                emitFrame(channel, packet.getAddress() != null ? packet.getAddress().getHostAddress() : "", data);
            } catch (IOException e) {
                // Closing the socket makes a blocked `receive` throw; the loop then returns
                // instead of logging. Errors on an open socket are logged and the loop continues.
                if (running && !socket.isClosed()) {
                    Log.w(TAG, channel + " receive failed: " + e.getMessage());
                    continue;
                }
                return;
            }
        }
    }

    /** Accepts direct TCP peers and reads each one on a pool thread. */
    public void acceptLoop(ServerSocket server) {
        while (running && !server.isClosed()) {
            try {
                Socket client = server.accept();
                // Each peer is read on its own pool thread, so a slow sender does not block
                // further accepts.
                pool.execute(() -> readClient(client));
            } catch (IOException e) {
                // Same exit rule as `receiveLoop`: an exception after `shutdown` closed the server
                // ends the loop quietly.
                if (running && !server.isClosed()) {
                    Log.w(TAG, "accept failed: " + e.getMessage());
                    continue;
                }
                return;
            }
        }
    }

    public void readClient(Socket client) {
        // The remote address is read before the socket is closed by try-with-resources.
        String from = client.getInetAddress() != null ? client.getInetAddress().getHostAddress() : "";
        try (Socket socket = client) {
            // Each read waits at most 15 s; a timeout ends reading and falls through to emit what
            // is left.
            socket.setSoTimeout(15_000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            try {
                while (true) {
                    int read = in.read(chunk);
                    if (read == -1) {
                        break;
                    }
                    buffer.write(chunk, 0, read);
                    // Stop reading past the size cap; what was read is emitted below.
                    if (buffer.size() > MAX_TCP_BYTES) {
                        break;
                    }
                    // The whole buffer is re-parsed after every chunk. Only complete frames are
                    // emitted, and the unconsumed tail is moved to the front of the buffer for the
                    // next read.
                    byte[] accumulated = buffer.toByteArray();
                    int consumed = emitCompleteEvents(from, accumulated);
                    if (consumed > 0) {
                        buffer.reset();
                        buffer.write(accumulated, consumed, accumulated.length - consumed);
                    }
                }
            } catch (SocketTimeoutException ignored) {
                // A quiet peer's remaining bytes are still emitted below.
            }
            // Bytes that never formed a complete event are still delivered as one last "tcp" frame
            // at end of stream, timeout or size cap.
            byte[] tail = buffer.toByteArray();
            if (tail.length > 0) {
                emitFrame("tcp", from, tail);
            }
        } catch (IOException e) {
            Log.w(TAG, "direct receive failed: " + e.getMessage());
        }
    }

    /**
     * Emit one or more complete XML events or 0xBF-framed TAK frames from the accumulated TCP
     * buffer and return the number of bytes consumed. Incomplete trailing bytes are left for the
     * next read.
     */
    private int emitCompleteEvents(String from, byte[] data) {
        if (data.length == 0) {
            return 0;
        }
        // A 0xBF, version, 0xBF header is left in the buffer untouched.
        boolean taggedFrameHead = data.length >= 3
                && (data[0] & 0xff) == 0xbf && (data[1] & 0x80) == 0
                && (data[2] & 0xff) == 0xbf;
        if (taggedFrameHead) {
            return 0;
        }
        // Varint framing is chosen only when the buffer begins with 0xBF; anything else is treated
        // as XML text.
        if ((data[0] & 0xff) == 0xbf) {
            int offset = 0;
            while (offset < data.length && (data[offset] & 0xff) == 0xbf) {
                int index = offset + 1;
                long length = 0;
                int shift = 0;
                boolean terminated = false;
                // Varint payload length after the 0xBF marker.
                while (index < data.length && shift < 64) {
                    int next = data[index++] & 0xff;
                    // Little-endian base-128: bytes 0x96 0x01 give 0x16 | (0x01 << 7) = 22 + 128 =
                    // 150.
                    length |= ((long) (next & 0x7f)) << shift;
                    if ((next & 0x80) == 0) {
                        terminated = true;
                        break;
                    }
                    shift += 7;
                }
                // Bail out when the varint never ended (more than nine continuation bytes, or the
                // buffer ran out), the length has its top bit set, or the payload isn't fully
                // buffered. Returning the start offset of this frame keeps its bytes for the next
                // read. Frames already emitted earlier in this loop are still counted as consumed.
                if (!terminated || length < 0 || index + length > data.length) {
                    return offset;
                }
                // The emitted frame includes the marker and the length bytes. For example, 0xBF
                // 0x05 followed by five payload bytes gives index 2, length 5 and frameLength 7.
                int frameLength = (int) (index + length - offset);
                byte[] frame = new byte[frameLength];
                System.arraycopy(data, offset, frame, 0, frameLength);
                emitFrame("tcp", from, frame);
                offset += frameLength;
            }
            // Reached when the buffer ends exactly on a frame boundary, or when the next byte is
            // not 0xBF; in the second case the bytes from that point stay buffered.
            return offset;
        }

        String text = new String(data, StandardCharsets.UTF_8);
        int cursor = 0;
        while (true) {
            int end = text.indexOf("</event>", cursor);
            if (end < 0) {
                break;
            }
            int after = end + "</event>".length();
            // Each event starts at the first '<' after the previous event, so text between events
            // is dropped. If no '<' comes before the close tag, the slice starts at the cursor.
            int start = text.indexOf("<", cursor);
            if (start < 0 || start > end) {
                start = cursor;
            }
            byte[] frame = text.substring(start, after).getBytes(StandardCharsets.UTF_8);
            emitFrame("tcp", from, frame);
            cursor = after;
        }
        // Converts the character cursor back to a byte count by re-encoding the consumed prefix.
        // For example, "<event/></event><ev" consumes the first 16 bytes and keeps "<ev" for the
        // next read.
        return text.substring(0, cursor).getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Every 15 seconds, checks the LAN address and re-opens the multicast sockets against the new
     * interface when it changed.
     */
    public void watchNetwork() {
        while (running) {
            try {
                // An interrupt from `pool.shutdownNow()` ends the watcher here.
                Thread.sleep(15_000);
            } catch (InterruptedException e) {
                return;
            }
            if (!running) {
                return;
            }
            NetworkInterface iface = findLanInterface();
            String current = iface != null ? ipv4Of(iface) : null;
            // A missing address counts as a change only if an address was known before; null to
            // null is no change.
            boolean changed = current == null ? (address != null) : !current.equals(address);
            if (changed) {
                synchronized (lock) {
                    // Checked again under the lock because `shutdown` may have run after the
                    // unlocked check above.
                    if (!running) {
                        return;
                    }
                    emitStatus("reconnecting", "network changed");
                    // Closing the old sockets makes their receive loops exit; `openSockets` then
                    // starts new loops on the new sockets.
                    closeQuietly(saSocket);
                    closeQuietly(chatSocket);
                    saSocket = null;
                    chatSocket = null;
                    openSockets();
                }
            }
        }
    }

    private void shutdown() {
        synchronized (lock) {
            // Repeated `stop` or destroy calls after the first do nothing and emit no further
            // "closed" status.
            if (!running) {
                return;
            }
            running = false;
            closeQuietly(saSocket);
            closeQuietly(chatSocket);
            if (tcpServer != null) {
                try {
                    tcpServer.close();
                } catch (IOException ignored) {
                }
            }
            saSocket = null;
            chatSocket = null;
            tcpServer = null;
            tcpPort = 0;
            address = null;
            if (pool != null) {
                // Interrupts the watcher's sleep. The closes above unblock the threads waiting in
                // `receive` and `accept`.
                pool.shutdownNow();
            }
            pool = null;
            if (multicastLock != null && multicastLock.isHeld()) {
                // Because the lock is not reference-counted, one release frees it no matter how
                // often it was acquired.
                multicastLock.release();
            }
            multicastLock = null;
        }
        // Emitted outside the lock, after all fields were cleared, so its `info` reports no
        // address and no open sockets.
        emitStatus("closed", "");
    }

    private static void closeQuietly(MulticastSocket socket) {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Prefer the Wi-Fi/Ethernet interface; fall back to any other multicast interface except
     * cellular (rmnet) and tunnels (tun). The zyrn.mesh.interface setting names the interface
     * instead (runs and tests here use "lo", so nothing leaves the machine).
     */
    private NetworkInterface findLanInterface() {
        try {
            // When the property is set, its interface is returned as looked up, with none of the
            // up, multicast or IPv4 checks below.
            String named = System.getProperty("zyrn.mesh.interface");
            if (named != null) {
                return NetworkInterface.getByName(named);
            }
            ArrayList<NetworkInterface> interfaces =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            NetworkInterface fallback = null;
            for (NetworkInterface iface : interfaces) {
                if (!iface.isUp() || iface.isLoopback() || !iface.supportsMulticast()
                        || ipv4Of(iface) == null) {
                    continue;
                }
                String name = iface.getName() == null ? "" : iface.getName();
                // The first named match in enumeration order wins. For example, [rmnet0, p2p0,
                // wlan0] returns wlan0; without wlan0 it returns p2p0 as the fallback.
                if (name.startsWith("wlan") || name.startsWith("eth") || name.startsWith("ap")
                        || name.startsWith("swlan")) {
                    return iface;
                }
                if (fallback == null && !name.startsWith("rmnet") && !name.startsWith("tun")) {
                    fallback = iface;
                }
            }
            return fallback;
        } catch (IOException e) {
            return null;
        }
    }

    private static String ipv4Of(NetworkInterface iface) {
        // Returns the first non-loopback IPv4 address in enumeration order; IPv6-only interfaces
        // yield null and are skipped by `findLanInterface`.
        for (InetAddress address : Collections.list(iface.getInetAddresses())) {
            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                return address.getHostAddress();
            }
        }
        return null;
    }

    /** Keeps Wi-Fi multicast reception enabled while the mesh runs. */
    private void acquireMulticastLock() {
        try {
            WifiManager wm = (WifiManager) getContext().getApplicationContext()
                    .getSystemService(android.content.Context.WIFI_SERVICE);
            if (wm != null) {
                multicastLock = wm.createMulticastLock("gartavel-tak-mesh");
                // Not reference-counted, so the single release in `shutdown` is enough.
                multicastLock.setReferenceCounted(false);
                multicastLock.acquire();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "multicast lock unavailable: " + e.getMessage());
        }
    }

    private void emitFrame(String channel, String from, byte[] data) {
        try {
            // The notifier runs first; its runtime failures are logged so that the frame still
            // reaches the JS listeners.
            PresenceNotifier.handleIncoming(getContext(), data);
        } catch (RuntimeException e) {
            Log.w(TAG, "notice failed: " + e.getMessage());
        }
        JSObject payload = new JSObject();
        payload.put("channel", channel);
        payload.put("from", from);
        // NO_WRAP keeps the base64 on one line with no line breaks.
        payload.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        notifyListeners("frame", payload);
    }

    private void emitStatus(String state, String message) {
        JSObject payload = new JSObject();
        payload.put("state", state);
        payload.put("message", message);
        payload.put("info", info());
        notifyListeners("status", payload);
    }

    private JSObject info() {
        JSObject result = new JSObject();
        // `address` is null when no LAN IPv4 address was found.
        result.put("address", address);
        // `tcp` reports whether the TCP listener is bound, and `tcpPort` on which port.
        result.put("tcp", tcpServer != null);
        // Reported as null rather than 0 while no listener is bound.
        result.put("tcpPort", tcpServer != null ? tcpPort : null);
        result.put("sa", saSocket != null);
        result.put("chat", chatSocket != null);
        return result;
    }

    private static JSObject result(boolean ok) {
        JSObject result = new JSObject();
        result.put("ok", ok);
        return result;
    }
}

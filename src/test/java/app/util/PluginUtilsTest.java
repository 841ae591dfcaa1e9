package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.EdgeEffect;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavel.app.Page;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bridge.DoubleUri;
import g4.PermissionCallback;
import j2.ResolvableStatusException;
import j2.StatusException;
import j3.ResultSink;
import m0.CredentialRequest;
import m0.RestoreCredential;
import n0.MissingCredentialException;
import o0.CredentialCategory;
import p0.ProviderCreateException;
import p0.ProviderCredentialException;
import p3.DirectoryPath;
import p3.DirectoryType;
import p3.EncodingDefaults;
import p3.EncodingSpec;
import p3.NamedEncoding;
import p4.FailureResult;
import p4.ResultValue;
import p4.SuspendException;
import p4.ValuePayload;
import r0.UnknownCredentialException;
import u3.RangeSpec;
import u4.q_2;
import y.ColorStateCache;
import y.ResourcesKey;
import y3.SuspendMarker;
import z3.SuspendingBlock;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @CapacitorPlugin(name = "Echo")
    public static class EchoPlugin extends Plugin {
        @PluginMethod(returnType = "callback") public void watch(PluginCall call) {}
        @PluginMethod(returnType = "none") public void ping(PluginCall call) {}
        @PluginMethod public void addListener(PluginCall call) {}
    }

    @Test
    public void pageGetsThePluginJsFromTheHost() throws Exception {
        Page page = new Page();
        String html = new Scanner(page.activity.bridge.c.j(Page.request("GET", "https://localhost/", null)).getData(),
                "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("<title>Gartavel</title>"));
        assertTrue(html.contains("var t = (p['ZyrnArchiveFs'] = {});"));
        assertTrue(html.contains("return w.Capacitor.nativePromise('ZyrnArchiveFs', 'stat', _options)"));
        assertTrue(html.contains("window.Capacitor.PluginHeaders = ["));
        assertTrue(html.contains("{\"name\":\"ZyrnArchiveFs\",\"methods\":["));
    }

    @Test
    public void pluginJsPerReturnTypeAndHeaders() throws Exception {
        String js = PluginUtils.getPluginJS(List.of(new PluginHandle(null, EchoPlugin.class)));
        assertTrue(js.contains("t['watch'] = function(_options, _callback) {\nreturn w.Capacitor.nativeCallback('Echo', 'watch', _options, _callback)\n}"));
        assertTrue(js.contains("t['ping'] = function(_options) {\nreturn w.Capacitor.nativeCallback('Echo', 'ping', _options)\n}"));
        assertFalse(js.contains("t['addListener']"));
        String prefix = "\nwindow.Capacitor.PluginHeaders = ";
        JSONArray methods = new JSONArray(js.substring(js.indexOf(prefix) + prefix.length(), js.length() - 1))
                .getJSONObject(0).getJSONArray("methods");
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < methods.length(); i++) {
            String name = methods.getJSONObject(i).getString("name");
            String rtype = methods.getJSONObject(i).optString("rtype", null);
            seen.add(name);
            if (name.equals("ping")) assertNull(rtype);
            if (name.equals("watch")) assertEquals("callback", rtype);
        }
        assertTrue(seen.containsAll(List.of("watch", "ping", "addListener")));
    }

    @Test
    public void readsPublicAssetsAndAssetTreeWithoutMaps() throws Exception {
        File apk = File.createTempFile("assets", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[]{"public/a.js", "js/b.js", "js/b.js.map", "js/sub/c.js"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(("// " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        Context withAssets = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals("// public/a.js\n", PluginUtils.readPublicAssets(new ArrayList<>(List.of("a.js", "gone.js")), withAssets));
        assertEquals("// js/b.js\n// js/sub/c.js\n", PluginUtils.readAssetTree(withAssets, "js"));
    }

    private static PluginCall call(String json) throws Exception {
        return new PluginCall(null, "Filesystem", "1", "m", new JSObject(json));
    }

    @Test
    public void parsesFilesystemOptions() throws Exception {
        assertNull(PluginUtils.parseDirectory(call("{\"directory\":\"DATA\"}")));
        assertEquals(new DirectoryPath(DirectoryType.DOCUMENTS, "a/b"), PluginUtils.parseDirectory(call("{\"path\":\"a/b\",\"directory\":\"documents\"}")));
        assertEquals(new DirectoryPath(null, "a"), PluginUtils.parseDirectory(call("{\"path\":\"a\"}")));
        DirectoryPath from = new DirectoryPath(DirectoryType.DATA, "f");
        assertEquals(new DoubleUri(from, new DirectoryPath(DirectoryType.DATA, "t")),
                PluginUtils.parseFromToOptions(call("{\"from\":\"f\",\"to\":\"t\",\"directory\":\"DATA\",\"toDirectory\":\"nowhere\"}")));
        assertEquals(new DoubleUri(from, new DirectoryPath(DirectoryType.CACHE, "t")),
                PluginUtils.parseFromToOptions(call("{\"from\":\"f\",\"to\":\"t\",\"directory\":\"DATA\",\"toDirectory\":\"CACHE\"}")));
        assertNull(PluginUtils.parseFromToOptions(call("{\"from\":\"f\"}")));
        RangeSpec range = PluginUtils.parseRange(call("{\"offset\":-5,\"length\":0}"));
        assertEquals(0, range.offset);
        assertEquals(Integer.MAX_VALUE, range.length);
        range = PluginUtils.parseRange(call("{\"offset\":10,\"length\":3}"));
        assertEquals(10, range.offset);
        assertEquals(3, range.length);
    }

    private static Bundle bundle(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString("androidx.credentials.BUNDLE_KEY_" + keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }

    private static void assertRequest(int kind, String value, Object credential) {
        assertEquals(kind, ((CredentialRequest) credential).kind);
        assertEquals(value, ((CredentialRequest) credential).value);
    }

    @Test
    public void createsCredentialPerTypeAndMapsExceptions() throws Exception {
        String digital = "androidx.credentials.TYPE_DIGITAL_CREDENTIAL";
        assertRequest(1, "{}", PluginUtils.createCredential(digital, bundle("REQUEST_JSON", "{}")));
        Bundle bytes = new Bundle();
        bytes.putByteArray("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", "{\"b\":1}".getBytes(StandardCharsets.UTF_8));
        assertRequest(1, "{\"b\":1}", PluginUtils.createCredential(digital, bytes));
        assertRequest(0, digital, PluginUtils.createCredential(digital, bundle()));
        String password = "android.credentials.TYPE_PASSWORD_CREDENTIAL";
        assertRequest(2, "pw", PluginUtils.createCredential(password, bundle("ID", "me", "PASSWORD", "pw")));
        assertRequest(0, password, PluginUtils.createCredential(password, bundle("PASSWORD", "pw")));
        assertRequest(3, "{\"k\":2}", PluginUtils.createCredential("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL",
                bundle("AUTHENTICATION_RESPONSE_JSON", "{\"k\":2}")));
        assertRequest(0, "custom", PluginUtils.createCredential("custom", bundle()));
        String restore = "androidx.credentials.TYPE_RESTORE_CREDENTIAL";
        assertEquals("{\"r\":3}", ((RestoreCredential) PluginUtils.createCredential(restore,
                bundle("GET_RESTORE_CREDENTIAL_RESPONSE", "{\"r\":3}"))).authenticationResponseJson);
        try {
            PluginUtils.createCredential(restore, bundle());
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof MissingCredentialException);
        }

        CredentialCategory category = new CredentialCategory();
        Exception mapped = PluginUtils.mapCredentialException(category, "m", new ProviderCredentialException(null, "x"));
        assertTrue(mapped instanceof ProviderCredentialException);
        assertSame(category, ((ProviderCredentialException) mapped).category);
        assertEquals("m", mapped.getMessage());
        mapped = PluginUtils.mapCredentialException(category, "n", new ProviderCreateException(null, "x"));
        assertSame(category, ((ProviderCreateException) mapped).category);
        try {
            PluginUtils.mapCredentialException(category, "m", new IllegalStateException());
            fail();
        } catch (UnknownCredentialException expected) {
        }
    }

    @Test
    public void notifyResultSucceedsOrFailsByStatus() {
        ResultSink sink = new ResultSink();
        PluginUtils.notifyResult(new Status(0, null), "ok", sink);
        assertEquals("ok", sink.task.result);
        sink = new ResultSink();
        PluginUtils.notifyResult(new Status(8, null), "ok", sink);
        assertSame(StatusException.class, sink.task.exception.getClass());
        sink = new ResultSink();
        PluginUtils.notifyResult(new Status(6, PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)), "ok", sink);
        assertTrue(sink.task.exception instanceof ResolvableStatusException);
        assertNull(sink.task.result);
    }

    /** A safe-parcel field with an extended header; returns its start. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    @Test
    public void readsParcelFields() {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, 20293);
        parcel.writeInt(4 << 16 | 2);
        parcel.writeInt(7);
        parcel.writeInt(8 << 16 | 3);
        parcel.writeLong(9L);
        parcel.writeInt(4 << 16 | 4);
        parcel.writeInt(1);
        int start = begin(parcel, 5);
        parcel.writeString("hi");
        parcel.writeLong(0L); // slack inside the field
        end(parcel, start);
        Bundle bundle = new Bundle();
        bundle.putInt("n", 5);
        start = begin(parcel, 6);
        parcel.writeBundle(bundle);
        end(parcel, start);
        start = begin(parcel, 7);
        parcel.writeByteArray(new byte[]{1, 2});
        end(parcel, start);
        start = begin(parcel, 8);
        new Point(3, 4).writeToParcel(parcel, 0);
        end(parcel, start);
        start = begin(parcel, 9);
        parcel.writeTypedArray(new Point[]{new Point(1, 1)}, 0);
        end(parcel, start);
        start = begin(parcel, 10);
        parcel.writeTypedList(List.of(new Point(2, 2)));
        end(parcel, start);
        parcel.writeInt(4 << 16 | 11);
        parcel.writeInt(99);
        parcel.writeInt(12); // an absent field: size 0
        end(parcel, object);
        parcel.setDataPosition(0);

        int objectEnd = PluginUtils.readHeader(parcel);
        assertEquals(parcel.dataSize(), objectEnd);
        assertEquals(7, PluginUtils.readInt(parcel, parcel.readInt()));
        assertEquals(9L, PluginUtils.readLong(parcel, parcel.readInt()));
        assertTrue(PluginUtils.readBoolean(parcel, parcel.readInt()));
        assertEquals("hi", PluginUtils.readString(parcel, parcel.readInt()));
        assertEquals(5, PluginUtils.readBundle(parcel, parcel.readInt()).getInt("n"));
        assertArrayEquals(new byte[]{1, 2}, PluginUtils.readByteArray(parcel, parcel.readInt()));
        assertEquals(new Point(3, 4), PluginUtils.readParcelable(parcel, parcel.readInt(), Point.CREATOR));
        assertEquals(new Point(1, 1), PluginUtils.readTypedArray(parcel, parcel.readInt(), Point.CREATOR)[0]);
        assertEquals(List.of(new Point(2, 2)), PluginUtils.readTypedList(parcel, parcel.readInt(), Point.CREATOR));
        PluginUtils.skipField(parcel, parcel.readInt());
        assertNull(PluginUtils.readString(parcel, parcel.readInt()));
        PluginUtils.checkNoOverread(parcel, objectEnd);
        assertParseError("Overread allowed size end=" + (objectEnd + 4), () -> PluginUtils.checkNoOverread(parcel, objectEnd + 4));

        parcel.setDataPosition(0);
        parcel.writeInt(8 << 16 | 2);
        parcel.writeLong(1L);
        parcel.setDataPosition(0);
        assertParseError("Expected size 4 got 8 (0x8)", () -> PluginUtils.readInt(parcel, parcel.readInt()));
        parcel.setDataPosition(0);
        assertParseError("Expected object header. Got 0x80002", () -> PluginUtils.readHeader(parcel));
        parcel.setDataPosition(0);
        parcel.writeInt(30000 << 16 | 20293);
        parcel.setDataPosition(0);
        assertParseError("Size read is invalid start=4 end=30004", () -> PluginUtils.readHeader(parcel));
        parcel.recycle();
    }

    private static void assertParseError(String message, Runnable read) {
        try {
            read.run();
            fail();
        } catch (androidx.fragment.app.u_2 e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message + " Parcel: pos="));
        }
    }

    private static void assertThrows(Class<? extends Throwable> type, String message, Runnable check) {
        try {
            check.run();
            fail();
        } catch (Throwable e) {
            assertSame(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void indexAndRangeChecksNameTheBrokenRule() {
        PluginUtils.checkIndex(2, 3);
        assertThrows(IndexOutOfBoundsException.class, "index (5) must be less than size (3)", () -> PluginUtils.checkIndex(5, 3));
        assertThrows(IndexOutOfBoundsException.class, "index (-1) must not be negative", () -> PluginUtils.checkIndex(-1, -3));
        assertThrows(IllegalArgumentException.class, "negative size: -2", () -> PluginUtils.checkIndex(1, -2));
        PluginUtils.checkRange(0, 10, 10);
        assertThrows(IndexOutOfBoundsException.class, "end index (2) must not be less than start index (4)", () -> PluginUtils.checkRange(4, 2, 10));
        assertThrows(IndexOutOfBoundsException.class, "start index (-1) must not be negative", () -> PluginUtils.checkRange(-1, 2, 10));
        assertThrows(IndexOutOfBoundsException.class, "end index (11) must not be greater than size (10)", () -> PluginUtils.checkRange(0, 11, 10));
        assertThrows(IllegalArgumentException.class, "negative size: -1", () -> PluginUtils.checkRange(0, 0, -1));
    }

    @Test
    public void charsEqualFoldsCaseOnlyWhenAsked() {
        assertTrue(PluginUtils.charsEqual('a', 'A', true));
        assertFalse(PluginUtils.charsEqual('a', 'A', false));
        assertTrue(PluginUtils.charsEqual('\u0130', 'i', true));
        assertFalse(PluginUtils.charsEqual('a', 'b', true));
    }

    @Test
    public void closeQuietlyKeepsTheCausePrimary() {
        IOException closeError = new IOException("close");
        Closeable failing = () -> {
            throw closeError;
        };
        IllegalStateException cause = new IllegalStateException();
        PluginUtils.closeQuietly(failing, cause);
        assertArrayEquals(new Throwable[]{closeError}, cause.getSuppressed());
        try {
            PluginUtils.closeQuietly(failing, null);
            fail();
        } catch (Throwable e) {
            assertSame(closeError, e);
        }
        PluginUtils.closeQuietly(null, null);
        PluginUtils.addSuppressedCompat(cause, cause);
        assertEquals(1, cause.getSuppressed().length);
    }

    @Test
    public void createProxyDelegatesToItsHandler() throws Exception {
        assertNull(PluginUtils.createProxy(Callable.class, null));
        Callable proxy = (Callable) PluginUtils.createProxy(Callable.class, (p, method, args) -> method.getName());
        assertEquals("call", proxy.call());
    }

    private static SuspendingBlock block(int arity, Object result) {
        return new SuspendingBlock(arity) {
            @Override
            public Object invoke(Object receiver, Object continuation) {
                if (result instanceof RuntimeException) throw (RuntimeException) result;
                return result;
            }
        };
    }

    private static Throwable thrownBy(q_2 coroutine, PermissionCallback block) {
        try {
            PluginUtils.invokeSuspending(coroutine, true, coroutine, block);
        } catch (Throwable e) {
            return e;
        }
        throw new AssertionError("nothing thrown");
    }

    @Test
    public void invokeSuspendingCompletesTheCoroutine() {
        q_2 coroutine = new q_2();
        assertEquals("v", PluginUtils.invokeSuspending(coroutine, true, coroutine, (receiver, continuation) -> "v"));
        assertEquals("v", coroutine.state);
        ValuePayload payload = new ValuePayload();
        assertSame(payload, PluginUtils.invokeSuspending(new q_2(), false, null, block(2, new ResultValue(payload))));
        coroutine = new q_2();
        assertSame(SuspendMarker.COROUTINE_SUSPENDED, PluginUtils.invokeSuspending(coroutine, true, null, block(2, SuspendMarker.COROUTINE_SUSPENDED)));
        assertNull(coroutine.state);

        coroutine = new q_2();
        IllegalStateException failure = new IllegalStateException();
        assertSame(failure, thrownBy(coroutine, block(2, failure)));
        assertSame(failure, ((FailureResult) coroutine.state).cause);
        coroutine = new q_2();
        assertSame(failure, thrownBy(coroutine, block(2, new SuspendException(failure))));
        assertSame(failure, ((FailureResult) coroutine.state).cause);
        assertTrue(thrownBy(new q_2(), block(1, "v")) instanceof ClassCastException);
    }

    @Test
    public void resolveCharsetChoosesTheEncoding() {
        assertSame(EncodingDefaults.defaultSpec, PluginUtils.resolveCharset(null));
        assertSame(EncodingDefaults.defaultSpec, PluginUtils.resolveCharset(" "));
        assertEquals(StandardCharsets.UTF_16, ((NamedEncoding) PluginUtils.resolveCharset("utf-16")).charset);
        assertSame(EncodingSpec.defaultEncoding, PluginUtils.resolveCharset("no such charset"));
    }

    @Test
    public void networkLocationNeedsProviderAndTransport() {
        LocationManager locations = context.getSystemService(LocationManager.class);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertFalse(PluginUtils.isLocationAndNetworkEnabled(locations, connectivity));
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        assertTrue(PluginUtils.isLocationAndNetworkEnabled(locations, connectivity));
        shadowOf(locations).removeProvider(LocationManager.NETWORK_PROVIDER);
        assertFalse(PluginUtils.isLocationAndNetworkEnabled(locations, connectivity));
    }

    @Test
    public void systemBarHelpers() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Window window = activity.getWindow();
        PluginUtils.setLightStatusBars(window, false);
        assertFalse(window.decorFitsSystemWindows());
        PluginUtils.setLightStatusBars(window, true);
        assertTrue(window.decorFitsSystemWindows());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(0x1);
        PluginUtils.setLightStatusBars(window, false);
        assertEquals(0x701, decor.getSystemUiVisibility());
        PluginUtils.setLightStatusBars(window, true);
        assertEquals(0x1, decor.getSystemUiVisibility());

        Resources.Theme theme = activity.getResources().newTheme();
        theme.applyStyle(android.R.style.Theme_DeviceDefault_Settings, true);
        PluginUtils.applyLightSystemBars(theme, decor, new TypedValue());
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        assertEquals(light, decor.getWindowInsetsController().getSystemBarsAppearance() & light);
    }

    @Test
    public void edgePullByApiLevel() {
        EdgeEffect edge = new EdgeEffect(context);
        edge.setSize(100, 100);
        // Robolectric's edge effects never stretch, so from API 31 they consume nothing of a pull.
        assertEquals(0f, PluginUtils.onEdgePull(edge, 0.25f, 0.5f), 0f);
        assertEquals(0f, PluginUtils.getEdgeDistance(edge), 0f);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        assertEquals(0.25f, PluginUtils.onEdgePull(edge, 0.25f, 0.5f), 0f);
        assertEquals(0f, PluginUtils.getEdgeDistance(edge), 0f);
    }

    @Test
    public void colorStateListsAreInflatedOnceAndCached() {
        int selector = androidx.appcompat.R.color.abc_primary_text_material_light;
        android.content.res.ColorStateList first = PluginUtils.loadColorStateList(context, selector);
        assertTrue(first.isStateful());
        assertSame(first, PluginUtils.loadColorStateList(context, selector));
        PluginUtils.loadColorStateList(context, android.R.color.black);
        SparseArray entries = (SparseArray) ColorStateCache.cache.get(new ResourcesKey(context.getResources(), context.getTheme()));
        assertTrue(entries.get(selector) != null);
        assertNull(entries.get(android.R.color.black));
    }
}

/*
 * Robolectric tests for PluginUtils' static helpers, one concern per test. Each test builds its
 * inputs in place and asserts the exact strings, values or exception messages the helper yields.
 * Several helpers branch on Build.VERSION.SDK_INT. Tests change it through ReflectionHelpers, and
 * the @After hook puts the saved level back so later tests see the real one. Binary inputs, such
 * as the assets zip and the safe-parcel stream, are written by hand, so each test fixes the layout
 * the reader must accept or reject.
 */
package app.util;

import static app.util.PluginUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.*;
import android.content.res.*;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.*;
import android.os.*;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.*;
import android.widget.EdgeEffect;

import androidx.appcompat.app.AppCompatActivity;

import com.gartavel.app.Page;
import com.getcapacitor.*;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.zip.*;

import bridge.DoubleUri;
import j3.ResultSink;
import m0.CredentialRequest;
import m0.RestoreCredential;
import o0.CredentialCategory;
import p0.ProviderCreateException;
import p0.ProviderCredentialException;
import p3.*;
import p4.*;
import u4.q_2;
import y.ColorStateCache;
import y.ResourcesKey;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import z3.SuspendingBlock;

@RunWith(RobolectricTestRunner.class)
public class PluginUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when the instance is built, before any test changes it. JUnit makes a new instance for
     * each test, so the value is always the runner's own level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is static, so a level set by one test would otherwise leak into every later
        // test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Three methods cover the callback, none and default return types.
     */
    @CapacitorPlugin(name = "Echo")
    public static class EchoPlugin extends Plugin {
        @PluginMethod(returnType = "callback") public void watch(PluginCall call) {}
        @PluginMethod(returnType = "none") public void ping(PluginCall call) {}
        @PluginMethod public void addListener(PluginCall call) {}
    }

    @Test
    public void pageGetsThePluginJsFromTheHost() {
        Page page = new Page();
        // The page is fetched through the bridge's local server like a real WebView request. The
        // \A delimiter makes Scanner return the whole stream as one token.
        String html = new Scanner(page.activity.bridge.c.j(Page.request("GET", "https://localhost/", null)).getData())
                .useDelimiter("\\A").next();
        assertTrue(html.contains("<title>Gartavel</title>"));
        assertTrue(html.contains("return w.Capacitor.nativePromise('ZyrnArchiveFs', 'stat', _options)"));
        assertTrue(html.contains("window.Capacitor.PluginHeaders = [") && html.contains("{\"name\":\"ZyrnArchiveFs\",\"methods\":["));
    }

    @Test
    public void pluginJsPerReturnTypeAndHeaders() throws Exception {
        String js = getPluginJS(List.of(new PluginHandle(null, EchoPlugin.class)));
        assertTrue(js.contains("t['watch'] = function(_options, _callback) {\nreturn w.Capacitor.nativeCallback('Echo', 'watch', _options, _callback)\n}"));
        // A "none" method still gets a nativeCallback wrapper, but one without the _callback
        // parameter.
        assertTrue(js.contains("t['ping'] = function(_options) {\nreturn w.Capacitor.nativeCallback('Echo', 'ping', _options)\n}"));
        // addListener gets no JS function, yet it is still listed in the headers with rtype
        // promise.
        assertFalse(js.contains("t['addListener']"));
        // ping's header has no rtype, while watch and addListener name theirs.
        for (String header : new String[]{"{\"name\":\"ping\"}", "{\"name\":\"watch\",\"rtype\":\"callback\"}", "{\"name\":\"addListener\",\"rtype\":\"promise\"}"}) {
            assertTrue(header, js.contains(header));
        }
    }

    @Test
    public void readsPublicAssetsAndAssetTreeWithoutMaps() throws Exception {
        File apk = File.createTempFile("assets", ".zip");
        apk.deleteOnExit();
        // The zip serves as an APK, and the AssetManager exposes its assets/ entries.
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
        // A missing name such as gone.js is skipped. Each file's text is followed by a newline.
        assertEquals("// public/a.js\n", readPublicAssets(new ArrayList<>(List.of("a.js", "gone.js")), withAssets));
        // The tree is walked into sub/ and .map files are left out, giving b.js and then c.js.
        assertEquals("// js/b.js\n// js/sub/c.js\n", readAssetTree(withAssets, "js"));
    }

    private static PluginCall call(String json) throws Exception {
        return new PluginCall(null, "Filesystem", "1", "m", new JSObject(json));
    }

    @Test
    public void parsesFilesystemOptions() throws Exception {
        // Without a path there is nothing to resolve, so the result is null.
        assertNull(parseDirectory(call("{\"directory\":\"DATA\"}")));
        // The directory name matches regardless of case: "documents" gives DOCUMENTS.
        assertEquals(new DirectoryPath(DirectoryType.DOCUMENTS, "a"), parseDirectory(call("{\"path\":\"a\",\"directory\":\"documents\"}")));
        DirectoryPath from = new DirectoryPath(DirectoryType.DATA, "f");
        String fromTo = "{\"from\":\"f\",\"to\":\"t\",\"directory\":\"DATA\",\"toDirectory\":";
        // An unknown toDirectory falls back to the from directory, here DATA.
        assertEquals(new DoubleUri(from, new DirectoryPath(DirectoryType.DATA, "t")), parseFromToOptions(call(fromTo + "\"nowhere\"}")));
        assertEquals(new DoubleUri(from, new DirectoryPath(DirectoryType.CACHE, "t")), parseFromToOptions(call(fromTo + "\"CACHE\"}")));
        // Without "to", no pair can be built, so the result is null.
        assertNull(parseFromToOptions(call("{\"from\":\"f\"}")));
        // A negative offset is clamped to 0, and a length of 0 means read to the end
        // (Integer.MAX_VALUE).
        u3.RangeSpec range = parseRange(call("{\"offset\":-5,\"length\":0}"));
        assertEquals(0, range.offset);
        assertEquals(Integer.MAX_VALUE, range.length);
        range = parseRange(call("{\"offset\":10,\"length\":3}"));
        assertEquals(10, range.offset);
        assertEquals(3, range.length);
    }

    private static Bundle bundle(String... keysAndValues) {
        Bundle data = new Bundle();
        // Keys get the credentials bundle prefix, so a test lists only the short names.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString("androidx.credentials.BUNDLE_KEY_" + keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }

    private static void assertRequest(int kind, String value, Object credential) {
        assertEquals(kind + value, ((CredentialRequest) credential).kind + ((CredentialRequest) credential).value);
    }

    @Test
    public void createsCredentialPerTypeAndMapsExceptions() throws Exception {
        String digital = "androidx.credentials.TYPE_DIGITAL_CREDENTIAL";
        String password = "android.credentials.TYPE_PASSWORD_CREDENTIAL";
        String restore = "androidx.credentials.TYPE_RESTORE_CREDENTIAL";
        // With its request JSON, a digital credential gives kind 1. Without it, the result falls
        // back to kind 0 with the type itself as the value.
        assertRequest(1, "{}", createCredential(digital, bundle("REQUEST_JSON", "{}")));
        assertRequest(0, digital, createCredential(digital, bundle()));
        assertRequest(2, "pw", createCredential(password, bundle("ID", "me", "PASSWORD", "pw")));
        // A password without an ID falls back to kind 0 just the same.
        assertRequest(0, password, createCredential(password, bundle("PASSWORD", "pw")));
        assertRequest(3, "{}", createCredential("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", bundle("AUTHENTICATION_RESPONSE_JSON", "{}")));
        assertRequest(0, "custom", createCredential("custom", bundle()));
        assertEquals("{}", ((RestoreCredential) createCredential(restore, bundle("GET_RESTORE_CREDENTIAL_RESPONSE", "{}"))).authenticationResponseJson);
        // A restore credential without its response JSON cannot be built and throws.
        assertThrows(n0.MissingCredentialException.class, () -> createCredential(restore, bundle()));

        CredentialCategory category = new CredentialCategory();
        // The mapped exception keeps the category and takes the new message in place of the
        // original.
        ProviderCredentialException get = (ProviderCredentialException) mapCredentialException(category, "m", new ProviderCredentialException(null, "x"));
        assertSame(category, get.category);
        assertEquals("m", get.getMessage());
        assertSame(category, ((ProviderCreateException) mapCredentialException(category, "n", new ProviderCreateException(null, "x"))).category);
        // Any other exception type becomes an UnknownCredentialException.
        assertThrows(r0.UnknownCredentialException.class, () -> mapCredentialException(category, "m", new IllegalStateException()));
    }

    @Test
    public void notifyResultSucceedsOrFailsByStatus() {
        ResultSink sink = new ResultSink();
        // A successful status completes the task with the value.
        notifyResult(new Status(0, null), "ok", sink);
        assertEquals("ok", sink.task.result);
        sink = new ResultSink();
        // A failed status without a PendingIntent fails the task with a plain StatusException.
        notifyResult(new Status(8, null), "ok", sink);
        assertSame(j2.StatusException.class, sink.task.exception.getClass());
        sink = new ResultSink();
        // A failed status that carries a PendingIntent gives a ResolvableStatusException instead.
        notifyResult(new Status(6, PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)), "ok", sink);
        assertSame(j2.ResolvableStatusException.class, sink.task.exception.getClass());
    }

    /** Writes a safe-parcel field with an extended header. */
    private static void field(Parcel parcel, int id, Runnable write) {
        // 0xFFFF in the high half marks an extended header, with the field id in the low 16 bits.
        // The real size goes in the next int.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        write.run();
        int end = parcel.dataPosition();
        // The size int sits just before start, so it is patched there with end - start, and the
        // position returns to end. A field holding one int gets size 4.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    @Test
    public void readsParcelFields() {
        Parcel parcel = Parcel.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("n", 5);
        field(parcel, 20293, () -> {
            // A short header packs the size in the high 16 bits and the id in the low ones: 4 <<
            // 16 | 2 is a 4-byte field with id 2.
            parcel.writeInt(4 << 16 | 2);
            parcel.writeInt(7);
            parcel.writeInt(8 << 16 | 3);
            parcel.writeLong(9L);
            parcel.writeInt(4 << 16 | 4);
            parcel.writeInt(1);
            field(parcel, 5, () -> {
                parcel.writeString("hi");
                // The reader must jump to the field's end and not stop after the string, or the
                // next header would be read from this slack.
                parcel.writeLong(0L); // slack inside the field
            });
            field(parcel, 6, () -> parcel.writeBundle(bundle));
            field(parcel, 7, () -> parcel.writeByteArray(new byte[]{1, 2}));
            field(parcel, 8, () -> new Point(3, 4).writeToParcel(parcel, 0));
            field(parcel, 9, () -> parcel.writeTypedArray(new Point[]{new Point(1, 1)}, 0));
            field(parcel, 10, () -> parcel.writeTypedList(List.of(new Point(2, 2))));
            parcel.writeInt(4 << 16 | 11);
            parcel.writeInt(99);
            // The high half is 0, so field 12 has size 0, which the reader takes as a null string.
            parcel.writeInt(12); // an absent field: size 0
        });
        parcel.setDataPosition(0);

        // The outer field wraps everything, so the object ends exactly at the data size.
        int objectEnd = readHeader(parcel);
        assertEquals(parcel.dataSize(), objectEnd);
        assertEquals(7, readInt(parcel, parcel.readInt()));
        assertEquals(9L, readLong(parcel, parcel.readInt()));
        assertTrue(readBoolean(parcel, parcel.readInt()));
        assertEquals("hi", readString(parcel, parcel.readInt()));
        assertEquals(5, readBundle(parcel, parcel.readInt()).getInt("n"));
        assertArrayEquals(new byte[]{1, 2}, readByteArray(parcel, parcel.readInt()));
        assertEquals(new Point(3, 4), readParcelable(parcel, parcel.readInt(), Point.CREATOR));
        assertEquals(new Point(1, 1), readTypedArray(parcel, parcel.readInt(), Point.CREATOR)[0]);
        assertEquals(List.of(new Point(2, 2)), readTypedList(parcel, parcel.readInt(), Point.CREATOR));
        // Field 11 is passed over using only the size in its header.
        skipField(parcel, parcel.readInt());
        assertNull(readString(parcel, parcel.readInt()));
        // Reading up to the exact object end is allowed, but a limit 4 bytes short of the position
        // fails with that limit in the message.
        checkNoOverread(parcel, objectEnd);
        assertParseError("Overread allowed size end=" + (objectEnd + 4), () -> checkNoOverread(parcel, objectEnd + 4));

        parcel.setDataPosition(0);
        // The first header now claims 8 bytes for an int field.
        parcel.writeInt(8 << 16 | 2);
        parcel.setDataPosition(0);
        assertParseError("Expected size 4 got 8 (0x8)", () -> readInt(parcel, parcel.readInt()));
        parcel.setDataPosition(0);
        // 0x80002 is the patched header in hex: size 8, id 2. It is not the object header's id.
        assertParseError("Expected object header. Got 0x80002", () -> readHeader(parcel));
        parcel.setDataPosition(0);
        // A size of 30000 starting after the 4-byte header gives an end of 30004, past the
        // parcel's data, so the header is rejected.
        parcel.writeInt(30000 << 16 | 20293);
        parcel.setDataPosition(0);
        assertParseError("Size read is invalid start=4 end=30004", () -> readHeader(parcel));
        parcel.recycle();
    }

    private static void assertParseError(String message, ThrowingRunnable read) {
        String thrown = assertThrows(androidx.fragment.app.u_2.class, read).getMessage();
        // Each parse error is expected to start with the rule broken and end with the parcel's
        // position.
        assertTrue(thrown, thrown.startsWith(message + " Parcel: pos="));
    }

    private static void assertFails(Class<? extends Throwable> type, String message, ThrowingRunnable check) {
        assertEquals(message, assertThrows(type, check).getMessage());
    }

    @Test
    public void indexAndRangeChecksNameTheBrokenRule() {
        checkIndex(2, 3);
        checkRange(0, 10, 10);
        assertFails(IndexOutOfBoundsException.class, "index (5) must be less than size (3)", () -> checkIndex(5, 3));
        // The negative index is reported even though the size is also negative, so the index sign
        // is checked before the size.
        assertFails(IndexOutOfBoundsException.class, "index (-1) must not be negative", () -> checkIndex(-1, -3));
        // With a valid index, the negative size is reported before the index is compared with it.
        assertFails(IllegalArgumentException.class, "negative size: -2", () -> checkIndex(1, -2));
        assertFails(IndexOutOfBoundsException.class, "end index (2) must not be less than start index (4)", () -> checkRange(4, 2, 10));
        assertFails(IndexOutOfBoundsException.class, "start index (-1) must not be negative", () -> checkRange(-1, 2, 10));
        assertFails(IndexOutOfBoundsException.class, "end index (11) must not be greater than size (10)", () -> checkRange(0, 11, 10));
        assertFails(IllegalArgumentException.class, "negative size: -1", () -> checkRange(0, 0, -1));
    }

    @Test
    public void charsEqualFoldsCaseOnlyWhenAsked() {
        assertTrue(charsEqual('a', 'A', true));
        assertFalse(charsEqual('a', 'A', false));
        assertTrue(charsEqual('\u0130', 'i', true));
    }

    @Test
    public void closeQuietlyKeepsTheCausePrimary() {
        IOException closeError = new IOException("close");
        Closeable failing = () -> {
            throw closeError;
        };
        IllegalStateException cause = new IllegalStateException();
        // With a cause given, the close error is added to the cause as suppressed and not thrown.
        closeQuietly(failing, cause);
        // A throwable cannot suppress itself, so this call leaves only closeError in the array.
        addSuppressedCompat(cause, cause);
        assertArrayEquals(new Throwable[]{closeError}, cause.getSuppressed());
        // Without a cause, the close error is thrown as it is. A null closeable does nothing.
        assertSame(closeError, assertThrows(IOException.class, () -> closeQuietly(failing, null)));
        closeQuietly(null, null);
    }

    @Test
    public void createProxyDelegatesToItsHandler() throws Exception {
        // A null handler gives no proxy.
        assertNull(createProxy(Callable.class, null));
        assertEquals("call", ((Callable) createProxy(Callable.class, (proxy, method, args) -> method.getName())).call());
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

    @Test
    public void invokeSuspendingCompletesTheCoroutine() {
        q_2 coroutine = new q_2();
        // A value returned at once is also written to the coroutine's state.
        assertEquals("v", invokeSuspending(coroutine, true, coroutine, (receiver, continuation) -> "v"));
        assertEquals("v", coroutine.state);
        ValuePayload payload = new ValuePayload();
        // A wrapped ResultValue is unwrapped to its payload.
        assertSame(payload, invokeSuspending(new q_2(), false, null, block(2, new ResultValue(payload))));
        q_2 suspended = new q_2();
        // A suspended call passes the marker back and leaves the state unset.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, invokeSuspending(suspended, true, null, block(2, CoroutineSingletons.COROUTINE_SUSPENDED)));
        assertNull(suspended.state);

        IllegalStateException failure = new IllegalStateException();
        // A plain throw and one wrapped in SuspendException both end with the same root cause
        // rethrown and stored as the failure state.
        for (RuntimeException thrown : new RuntimeException[]{failure, new SuspendException(failure)}) {
            q_2 failed = new q_2();
            assertSame(failure, assertThrows(IllegalStateException.class, () -> invokeSuspending(failed, true, null, block(2, thrown))));
            assertSame(failure, ((FailureResult) failed.state).cause);
        }
        // A block with an arity of 1 does not fit the two-argument call and fails with
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> invokeSuspending(new q_2(), true, null, block(1, "v")));
    }

    @Test
    public void resolveCharsetChoosesTheEncoding() {
        assertSame(EncodingDefaults.defaultSpec, resolveCharset(null));
        // A null or blank name gives defaultSpec.
        assertSame(EncodingDefaults.defaultSpec, resolveCharset(" "));
        assertEquals(StandardCharsets.UTF_16, ((NamedEncoding) resolveCharset("utf-16")).charset);
        // An unknown name gives a different default, EncodingSpec.defaultEncoding, and not an
        // exception.
        assertSame(EncodingSpec.defaultEncoding, resolveCharset("no such charset"));
    }

    @Test
    public void networkLocationNeedsProviderAndTransport() {
        LocationManager locations = context.getSystemService(LocationManager.class);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Ethernet alone does not count, so the result is false although the location providers
        // are present.
        assertFalse(isLocationAndNetworkEnabled(locations, connectivity));
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Adding VPN transport is enough to make the check pass.
        assertTrue(isLocationAndNetworkEnabled(locations, connectivity));
        shadowOf(locations).removeProvider(LocationManager.NETWORK_PROVIDER);
        // Without the network location provider, the check fails whatever the transport.
        assertFalse(isLocationAndNetworkEnabled(locations, connectivity));
    }

    @Test
    public void systemBarHelpers() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Window window = activity.getWindow();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(0x1);
        // At API 29, false adds layout bits to the decor flags and keeps the 0x1 already set,
        // giving 0x701.
        setLightStatusBars(window, false);
        assertEquals(0x701, decor.getSystemUiVisibility());
        setLightStatusBars(window, true);
        // true clears those bits again and leaves the 0x1 untouched.
        assertEquals(0x1, decor.getSystemUiVisibility());

        Resources.Theme theme = activity.getResources().newTheme();
        theme.applyStyle(android.R.style.Theme_DeviceDefault_Settings, true); // light status and navigation bars
        applyLightSystemBars(theme, decor, new TypedValue());
        // The mask 24 holds the two bits 8 and 16, and both must be set for the light theme.
        assertEquals(24, decor.getWindowInsetsController().getSystemBarsAppearance() & 24);
    }

    @Test
    public void edgePullByApiLevel() {
        EdgeEffect edge = new EdgeEffect(context);
        edge.setSize(100, 100);
        // Robolectric's edge effects never stretch, so from API 31 they consume nothing of a pull.
        assertEquals(0f, onEdgePull(edge, 0.25f, 0.5f), 0f);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        // Below API 31 the whole pull delta, 0.25, is reported back, and the edge distance is 0.
        assertEquals(0.25f, onEdgePull(edge, 0.25f, 0.5f), 0f);
        assertEquals(0f, getEdgeDistance(edge), 0f);
    }

    @Test
    public void colorStateListsAreInflatedOnceAndCached() {
        int selector = androidx.appcompat.R.color.abc_primary_text_material_light;
        ColorStateList first = loadColorStateList(context, selector);
        assertTrue(first.isStateful());
        // The second load must return the cached instance and not inflate a new one.
        assertSame(first, loadColorStateList(context, selector));
        loadColorStateList(context, android.R.color.black);
        SparseArray entries = (SparseArray) ColorStateCache.cache.get(new ResourcesKey(context.getResources(), context.getTheme()));
        assertNotNull(entries.get(selector));
        // A plain colour is not a selector, so nothing is cached for it under this
        // resources-and-theme key.
        assertNull(entries.get(android.R.color.black));
    }
}

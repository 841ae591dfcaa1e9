/*
 * Static helpers for a Capacitor-based plugin layer. They read and validate fields of a
 * size-prefixed Parcel format, turn PluginCall options into path, range and encoding specs,
 * generate the JavaScript that exposes native plugin methods to the WebView, and wrap
 * version-dependent Android APIs for system bars, edge effects, color state lists, location and
 * connectivity. The Parcel readers share one protocol: the caller passes a header int,
 * readFieldSize derives the field length from it (sometimes consuming one more int), and each
 * reader then moves the data position to the field's end so the next header lines up.
 * rethrowUnchecked lets checked throwables leave methods that do not declare them, and
 * addSuppressedCompat backs closeQuietly.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.webkit.WebView;
import android.widget.EdgeEffect;

import androidx.emoji2.text.a0_2;
import androidx.emoji2.text.d_2;
import androidx.emoji2.text.u_2;
import androidx.fragment.app.x0_2;

import a0.DecorFitsCompat;

import c0.CompatCache;
import c0.LocationProviderCompat;

import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginMethodHandle;
import com.google.android.gms.common.api.Status;
import com.gartavel.app.InsetsCompat;

import kotlin.jvm.functions.Function2;

import h4.CoroutineProbe;
import kotlin.jvm.internal.Intrinsics;

import j2.ResolvableStatusException;
import j2.StatusException;

import j3.ResultSink;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

import l.ResourceDrawables;

import l0.EdgeEffectApi21;
import l0.EdgeEffectApi31;

import m0.CredentialRequest;
import m0.RestoreCredential;

import n0.MissingCredentialException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p3.DirectoryPath;
import p3.DirectoryType;
import p3.EncodingDefaults;
import p3.EncodingSpec;
import p3.NamedEncoding;

import p4.ContextKeys;
import p4.FailureResult;
import p4.JobCancelledException;
import p4.ResultValue;
import p4.SuspendException;
import p4.ValuePayload;

import bridge.DoubleUri;
import bridge.RecursiveDirectory;

import u3.RangeSpec;

import u4.q_2;

import y.ColorStateCache;
import y.ColorStateEntry;
import y.ColorStateInflater;
import y.ResourcesKey;

import o0.CredentialCategory;
import p0.ProviderCreateException;
import p0.ProviderCredentialException;
import r0.UnknownCredentialException;
import s2.MessageUtils;
import s3.LocationData;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import z3.SuspendingBlock;
import c4.SdkVersionHolder;
import b4.SuppressedMethodHolder;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import a.AssetUtils;
import a2.TextFormats;

/**
 * Abstract so that subclasses supply the onLoaded and onFailed callbacks; every helper below is
 * static and needs no instance.
 */
public abstract class PluginUtils {
    /**
     * Static reflection slots shared by every caller. reflectionResolved is a boxed Boolean, so
     * null is a third state next to true and false.
     */
    public static Class reflectedClass;
    public static Method firstReflectedMethod;
    public static Method secondReflectedMethod;
    public static Method thirdReflectedMethod;
    public static Method fourthReflectedMethod;
    public static Method fifthReflectedMethod;
    public static Boolean reflectionResolved;

    /**
     * Throws if operation is null; the value is checked but not stored.
     */
    public PluginUtils(x0_2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
    }

    public PluginUtils() {}

    public boolean isSupported() {
        throw null;
    }

    /**
     * Failure callback, the counterpart of onLoaded below; a subclass receives exactly one of the
     * two for a given load.
     */
    public abstract void onFailed(Throwable throwable);

    public abstract void onLoaded(a0_2 result);

    /**
     * Returns true only when a "network" location provider exists and the active network reports
     * Wi-Fi, cellular, VPN or (from API 26) Wi-Fi Aware transport. It checks that the provider is
     * present, not whether it is switched on.
     */
    public static final boolean isLocationAndNetworkEnabled(LocationManager locationManager, ConnectivityManager connectivityManager) {
        // Reads the shared compat cache before the providers are queried.
        WeakHashMap locationListeners = CompatCache.cache;
        boolean hasNetworkProvider;
        // From API 31 the lookup goes through LocationProviderCompat; before that the provider
        // list is checked first, and getProvider is asked only when the list lacks "network".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasNetworkProvider = LocationProviderCompat.hasNetworkProvider(locationManager);
        } else if (!locationManager.getAllProviders().contains("network")) {
            try {
                // getProvider can throw SecurityException; that case counts as no provider rather
                // than propagating.
                hasNetworkProvider = locationManager.getProvider("network") != null;
            } catch (SecurityException e) {
                hasNetworkProvider = false;
            }
        } else {
            hasNetworkProvider = true;
        }
        boolean enabled = false;
        if (hasNetworkProvider) {
            // With no active network, or no capabilities for it, the result stays false.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = activeNetwork != null ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
            if (capabilities != null) {
                // && binds tighter than ||, so the SDK check guards only the Wi-Fi Aware
                // transport, whose constant exists only from API 26.
                enabled = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
            }
        }
        return enabled;
    }

    /**
     * T is inferred as RuntimeException at each call site, so the compiler accepts throwing any
     * Throwable without a throws clause. The erased cast does nothing at run time, and the
     * original throwable propagates unchanged. The return type lets callers write "throw
     * rethrowUnchecked(...)" so the compiler sees that the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static void addSuppressedCompat(Throwable error, Throwable suppressed) {
        try {
            Intrinsics.checkNotNullParameter(error, "<this>");
            Intrinsics.checkNotNullParameter(suppressed, "exception");
            // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so
            // the same object is skipped.
            if (error != suppressed) {
                // An unknown SDK level (null) or level 19 and up uses addSuppressed directly.
                // Older levels use the reflected method, and the suppressed throwable is dropped
                // silently when that method is null.
                Integer num = SdkVersionHolder.sdkVersion;
                if (num == null || num.intValue() >= 19) {
                    error.addSuppressed(suppressed);
                    return;
                }
                Method method = SuppressedMethodHolder.addSuppressedMethod;
                if (method != null) {
                    method.invoke(error, suppressed);
                }
            }
        } catch (Throwable thrown) {
            // Reflection failures and null-check failures alike are rethrown as they are, without
            // wrapping.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Builds an appearance mask from two theme attributes: flag 8 when windowLightStatusBar
     * resolves to non-zero, flag 16 for windowLightNavigationBar. Both set gives 24, neither gives
     * 0, which clears any light appearance.
     */
    public static final void applyLightSystemBars(Resources.Theme theme, View view, TypedValue typedValue) {
        int appearance = 0;
        boolean resolveAttribute = theme.resolveAttribute(android.R.attr.windowLightStatusBar, typedValue, true);
        if (resolveAttribute && typedValue.data != 0) {
            appearance = 0 | 8;
        }
        // typedValue is reused, so after this call it holds the navigation-bar result, not the
        // status-bar one.
        boolean resolveAttribute2 = theme.resolveAttribute(android.R.attr.windowLightNavigationBar, typedValue, true);
        if (resolveAttribute2 && typedValue.data != 0) {
            appearance |= 16;
        }
        WindowInsetsController windowInsetsController = view.getWindowInsetsController();
        // Throws when the view has no WindowInsetsController instead of skipping the update.
        Intrinsics.checkNotNull(windowInsetsController);
        InsetsCompat.setSystemBarsLight(windowInsetsController, appearance);
    }

    /**
     * Mirrors try-with-resources closing. A null closeable does nothing. Without a cause, a close
     * error propagates. With a cause, the close error is attached to it as suppressed and
     * swallowed, so the caller's original failure stays the one that is thrown.
     */
    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            if (closeable == null) {
                return;
            }
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeError) {
                addSuppressedCompat(cause, closeError);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Case-insensitive comparison checks both the upper-case forms and the lower case of those,
     * because some characters match only after the second mapping. For example 'a' vs 'A' with
     * ignoreCase is true via upper case; with ignoreCase false any difference returns false.
     */
    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        boolean equal = true;
        if (first != second) {
            if (ignoreCase) {
                char upperCase = Character.toUpperCase(first);
                char upperCase2 = Character.toUpperCase(second);
                equal = upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
            } else {
                equal = false;
            }
        }
        return equal;
    }

    /**
     * A null handler yields null instead of a proxy. The proxy is defined in PluginUtils' class
     * loader, so cls must be an interface visible from that loader, or newProxyInstance throws.
     */
    public static Object createProxy(Class cls, InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }
        return cls.cast(Proxy.newProxyInstance(PluginUtils.class.getClassLoader(), new Class[]{cls}, invocationHandler));
    }

    /**
     * API 35 and up, and API 30 to 34, each delegate to their own DecorFitsCompat method. Older
     * levels edit the decor view's system UI flags directly: the 0x700 bits are cleared when
     * enabled is true and set when it is false, and every other bit is kept.
     */
    public static void setLightStatusBars(Window window, boolean enabled) {
        int systemUiVisibility;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            DecorFitsCompat.applyApi35(window, enabled);
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            DecorFitsCompat.applyApi30(window, enabled);
        } else {
            View decorView = window.getDecorView();
            int systemUiVisibility2 = decorView.getSystemUiVisibility();
            if (enabled) {
                systemUiVisibility = systemUiVisibility2 & ~0x700;
            } else {
                systemUiVisibility = systemUiVisibility2 | 0x700;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * "path" is required and null is returned without it. The "directory" string, possibly null,
     * goes through d_2.t, and its result is stored as it is.
     */
    public static final DirectoryPath parseDirectory(PluginCall call) throws IOException {
        String path = call.getString("path", null);
        if (path == null) {
            return null;
        }
        String directoryName = call.getString("directory", null);
        DirectoryType directory = d_2.t(directoryName);
        return new DirectoryPath(directory, path);
    }

    /**
     * Needs both "from" and "to"; if either is missing, null is returned. "toDirectory" falls back
     * to the source directory when it is absent or d_2.t gives null. For example {from:"a",
     * to:"b", directory:X} yields two paths that share X's result.
     */
    public static final DoubleUri parseFromToOptions(PluginCall call) throws IOException {
        String from = call.getString("from", null);
        if (from != null) {
            DirectoryType directory = d_2.t(call.getString("directory", null));
            String to = call.getString("to", null);
            if (to != null) {
                String toDirectoryName = call.getString("toDirectory", null);
                DirectoryType toDirectory;
                if (toDirectoryName == null || (toDirectory = d_2.t(toDirectoryName)) == null) {
                    toDirectory = directory;
                }
                return new DoubleUri(new DirectoryPath(directory, from), new DirectoryPath(toDirectory, to));
            }
        }
        return null;
    }

    /**
     * From API 31 the stretch effect reports how much of the pull it actually consumed. Older
     * levels apply the pull and report the full deltaDistance as consumed.
     */
    public static float onEdgePull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    /**
     * Before API 31 there is no stretch distance to read, so 0 is returned.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        }
        return 0.0f;
    }

    /**
     * Looks up a two-level cache, first by resources plus theme, then by resource id. An entry is
     * used only when its configuration equals the current one and its theme hash matches (0
     * standing for a null theme). A stale entry is removed so it is not checked again.
     */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesKey resourcesKey = new ResourcesKey(resources, theme);
        ColorStateList colorStateList = null;
        ColorStateList cached = null;
        Object lock = ColorStateCache.lock;
        // The lock covers only the cache lookup; resolving and inflating below run outside it.
        synchronized (lock) {
            SparseArray sparseArray = (SparseArray) ColorStateCache.cache.get(resourcesKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateEntry colorStateEntry = (ColorStateEntry) sparseArray.get(resId);
                if (colorStateEntry != null) {
                    if (colorStateEntry.configuration.equals(resources.getConfiguration()) && ((theme == null && colorStateEntry.themeHash == 0) || (theme != null && colorStateEntry.themeHash == theme.hashCode()))) {
                        cached = colorStateEntry.value;
                    } else {
                        sparseArray.remove(resId);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        ThreadLocal threadLocal = ColorStateCache.typedValueCache;
        // One TypedValue per thread, created on first use and reused on later calls to avoid an
        // allocation each time.
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // resolveRefs is true, so a reference to another resource is followed before the type is
        // checked.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        // Plain color values (types 28..31) are left to the framework.
        if (type < 28 || type > 31) {
            // Any non-plain-color type is parsed as a color selector XML. An inflate failure is
            // logged, and the framework loader below handles it instead.
            XmlResourceParser xml = resources.getXml(resId);
            try {
                colorStateList = ColorStateInflater.inflate(resources, xml, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        // Only lists inflated here are cached; framework-loaded results are fetched again on every
        // call.
        if (colorStateList != null) {
            lock = ColorStateCache.lock;
            synchronized (lock) {
                WeakHashMap weakHashMap = ColorStateCache.cache;
                SparseArray sparseArray2 = (SparseArray) weakHashMap.get(resourcesKey);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray();
                    weakHashMap.put(resourcesKey, sparseArray2);
                }
                sparseArray2.append(resId, new ColorStateEntry(colorStateList, resourcesKey.resources.getConfiguration(), theme));
            }
        } else {
            // Handles plain color values and XML that failed to inflate.
            colorStateList = resources.getColorStateList(resId, theme);
        }
        return colorStateList;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ResourceDrawables.getInstance().load(context, resId);
    }

    /**
     * Gets the class loader of the WebView implementation: the public API from API 28, otherwise
     * the hidden static getFactory reached by reflection. Reflection failures there are wrapped in
     * RuntimeException. The glue class is loaded without static initialization, and its static
     * factory method's result is cast to InvocationHandler. Failures in forName, getDeclaredMethod
     * or invoke propagate as the declared checked exceptions.
     */
    public static InvocationHandler loadProviderFactory() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        ClassLoader webViewClassLoader;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webViewClassLoader = WebView.getWebViewClassLoader();
        } else {
            Object factory;
            try {
                Method declaredMethod = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
                declaredMethod.setAccessible(true);
                factory = declaredMethod.invoke(null, new Object[0]);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            webViewClassLoader = factory.getClass().getClassLoader();
        }
        Class<?> cls = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, webViewClassLoader);
        Method method = cls.getDeclaredMethod("createWebViewProviderFactory", new Class[0]);
        return (InvocationHandler) method.invoke(null, new Object[0]);
    }

    /**
     * A missing or negative offset becomes 0, and a missing or non-positive length becomes
     * Integer.MAX_VALUE. For example offset -5 with length 0 gives RangeSpec(0, MAX_VALUE); offset
     * 10 with length 20 gives (10, 20).
     */
    public static final RangeSpec parseRange(PluginCall call) {
        Integer offset = call.getInt("offset", null);
        int start = 0;
        if (offset != null) {
            if (!(offset.intValue() >= 0)) {
                offset = null;
            }
            start = offset == null ? 0 : offset;
        }
        Integer length = call.getInt("length", null);
        int count = Integer.MAX_VALUE;
        if (length != null) {
            length = length.intValue() > 0 ? length : null;
            if (length != null) {
                count = length.intValue();
            }
        }
        return new RangeSpec(start, count);
    }

    /**
     * Recognized types produce a typed result with a kind of 1, 2 or 3. An unknown type, or
     * required data that is missing or malformed, raises UnknownCredentialException, which the
     * inner catch turns into a kind-0 CredentialRequest that carries the type string and the
     * bundle.
     */
    public static MessageUtils createCredential(String type, Bundle data) {
        try {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                // A null type makes the string switch throw NullPointerException, which the outer
                // catch rethrows unchanged.
                switch (type) {
                    case "androidx.credentials.TYPE_DIGITAL_CREDENTIAL":
                        try {
                            Object value = data.get("androidx.credentials.BUNDLE_KEY_REQUEST_JSON");
                            // A missing request JSON fails this check, and the catch below routes
                            // it to the kind-0 fallback.
                            Intrinsics.checkNotNull(value);
                            // The request JSON may be stored as bytes. These are decoded as
                            // UTF-8.
                            if (value instanceof byte[]) {
                                return new CredentialRequest(new String((byte[]) value, Charsets.UTF_8), 1, data);
                            }
                            return new CredentialRequest((String) value, 1, data);
                        } catch (Exception e) {
                            throw new UnknownCredentialException();
                        }
                    case "androidx.credentials.TYPE_RESTORE_CREDENTIAL":
                        String string = data.getString("androidx.credentials.BUNDLE_KEY_GET_RESTORE_CREDENTIAL_RESPONSE");
                        if (string != null) {
                            return new RestoreCredential(string, data);
                        }
                        // Unlike the other cases, a missing restore response throws directly
                        // instead of falling back.
                        throw new MissingCredentialException("The device does not contain a restore credential.");
                    case "android.credentials.TYPE_PASSWORD_CREDENTIAL":
                        try {
                            // Both id and password must be present, but only the password goes
                            // into the result.
                            String id = data.getString("androidx.credentials.BUNDLE_KEY_ID");
                            String password = data.getString("androidx.credentials.BUNDLE_KEY_PASSWORD");
                            Intrinsics.checkNotNull(id);
                            Intrinsics.checkNotNull(password);
                            return new CredentialRequest(password, 2, data);
                        } catch (Exception e) {
                            throw new UnknownCredentialException();
                        }
                    case "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL":
                        try {
                            String responseJson = data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON");
                            Intrinsics.checkNotNull(responseJson);
                            return new CredentialRequest(responseJson, 3, data);
                        } catch (Exception e) {
                            throw new UnknownCredentialException();
                        }
                    default:
                        throw new UnknownCredentialException();
                }
            } catch (UnknownCredentialException e) {
                return new CredentialRequest(type, 0, data);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * When status.c is at most 0, the result is delivered. Otherwise the task fails with
     * ResolvableStatusException when status.e is set, and with plain StatusException when it is
     * not.
     */
    public static void notifyResult(Status status, Object result, ResultSink resultSink) {
        if (status.c <= 0) {
            resultSink.setResult(result);
            return;
        }
        StatusException statusException = status.e != null ? new ResolvableStatusException(status) : new StatusException(status);
        resultSink.task.setException(statusException);
    }

    /**
     * Rebuilds the exception with the given category and message; the original exception's cause
     * is not carried over. Any type other than the two provider exceptions throws
     * UnknownCredentialException.
     */
    public static final Exception mapCredentialException(CredentialCategory category, String message, Exception exception) throws UnknownCredentialException {
        if (exception instanceof ProviderCredentialException) {
            return new ProviderCredentialException(category, message);
        }
        if (!(exception instanceof ProviderCreateException)) {
            throw new UnknownCredentialException();
        }
        return new ProviderCreateException(category, message);
    }

    /**
     * Runs block with receiver and coroutine, through MessageUtils.invokeBlock or, for a
     * SuspendingBlock, directly after CoroutineProbe checks arity 2. If the block returns
     * COROUTINE_SUSPENDED, that marker is returned. Otherwise the result goes to coroutine.F, and
     * the pending marker from it also yields COROUTINE_SUSPENDED. Any other state is finished with
     * coroutine.T and then unwrapped.
     */
    public static final Object invokeSuspending(q_2 coroutine, boolean alwaysThrow, q_2 receiver, Function2 block) {
        try {
            u_2 pendingMarker = p4.u_2.e;
            Object result;
            try {
                if (false) {
                    throw (SuspendException) null;
                }
                if (!(block instanceof SuspendingBlock)) {
                    result = MessageUtils.invokeBlock(block, receiver, coroutine);
                } else {
                    CoroutineProbe.checkArity(2, block);
                    result = block.invoke(receiver, coroutine);
                }
            } catch (SuspendException e) {
                // The loop retries coroutine.O while it returns p4.u_2.f_2. Any state other than
                // p4.u_2.d or the pending marker is passed to coroutine.o, and the suspend cause
                // is then thrown.
                Throwable cause;
                FailureResult failure = new FailureResult(cause = e.cause, false);
                while (true) {
                    Object state = coroutine.O(ContextKeys.stateUpdater.get(coroutine), failure);
                    if (state != p4.u_2.d && state != pendingMarker) {
                        if (state == p4.u_2.f_2) {
                            continue;
                        }
                        coroutine.o(state);
                    }
                    throw cause;
                }
            } catch (Throwable e) {
                // Any other failure becomes a FailureResult and goes through the same completion
                // path as a normal value.
                result = new FailureResult(e, false);
            }
            CoroutineSingletons suspendMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (result != suspendMarker) {
                Object state = coroutine.F(result);
                if (state != pendingMarker) {
                    coroutine.T();
                    if (state instanceof FailureResult) {
                        // With alwaysThrow false, a JobCancelledException owned by this same
                        // coroutine is set aside, and the block's own outcome is used instead: its
                        // failure is thrown or its value returned.
                        if (!alwaysThrow) {
                            Throwable cause = ((FailureResult) state).cause;
                            if (cause instanceof JobCancelledException && ((JobCancelledException) cause).coroutine == coroutine) {
                                if (result instanceof FailureResult) {
                                    throw ((FailureResult) result).cause;
                                }
                                return result;
                            }
                        }
                        throw ((FailureResult) state).cause;
                    }
                    // A ResultValue with a payload is unwrapped to that payload; any other state
                    // is returned as it is.
                    ResultValue resultValue = state instanceof ResultValue ? (ResultValue) state : null;
                    if (resultValue != null) {
                        ValuePayload valuePayload = resultValue.payload;
                        if (valuePayload != null) {
                            return valuePayload;
                        }
                    }
                    return state;
                }
            }
            return suspendMarker;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static Object readCreatorValue(Parcel parcel, Parcelable.Creator creator) {
        // A leading int acts as a presence flag; 0 returns null without reading further.
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /**
     * Heading is taken from trueHeading first, then magneticHeading, then the location bearing,
     * else -1. For example trueHeading null with magneticHeading 90 gives 90. Vertical accuracy is
     * null below API 26.
     */
    public static final LocationData toLocationData(Location location, Float magneticHeading, Float trueHeading, Float headingAccuracy) {
        Intrinsics.checkNotNullParameter(location, "<this>");
        Float bearing = location.hasBearing() ? Float.valueOf(location.getBearing()) : null;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        double altitude = location.getAltitude();
        float accuracy = location.getAccuracy();
        Float verticalAccuracy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Float.valueOf(location.getVerticalAccuracyMeters()) : null;
        float heading = trueHeading != null ? trueHeading.floatValue() : magneticHeading != null ? magneticHeading.floatValue() : bearing != null ? bearing.floatValue() : -1.0f;
        return new LocationData(latitude, longitude, altitude, accuracy, verticalAccuracy, heading, location.getSpeed(), location.getTime(), magneticHeading, trueHeading, headingAccuracy, bearing);
    }

    public static final RecursiveDirectory parseRecursiveDirectory(PluginCall call) throws IOException {
        DirectoryPath parseDirectory = parseDirectory(call);
        if (parseDirectory == null) {
            return null;
        }
        Boolean recursive = call.getBoolean("recursive", null);
        // A missing "recursive" option means false.
        return new RecursiveDirectory(parseDirectory, recursive != null ? recursive.booleanValue() : false);
    }

    /**
     * A null or blank name gives EncodingDefaults.defaultSpec. A name that Charset.forName
     * rejects, whether illegal or unsupported, gives EncodingSpec.defaultEncoding instead.
     */
    public static EncodingSpec resolveCharset(String name) {
        if (name != null && !StringsKt.isBlank(name)) {
            try {
                Charset forName = Charset.forName(name);
                Intrinsics.checkNotNullExpressionValue(forName, "forName(...)");
                return new NamedEncoding(forName);
            } catch (Exception e) {
                return EncodingSpec.defaultEncoding;
            }
        }
        NamedEncoding defaultEncoding = EncodingSpec.defaultEncoding;
        return EncodingDefaults.defaultSpec;
    }

    /**
     * Called after an object body with the end from readHeader; stopping short of end and reading
     * past it both throw.
     */
    public static void checkNoOverread(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new androidx.fragment.app.u_2(TextFormats.appendNumber("Overread allowed size end=", end), parcel);
        }
    }

    /**
     * AssetManager.list returns an empty array for a file, so an empty listing is read as a file.
     * Directories recurse with ".map" entries skipped, and the contents are concatenated in
     * listing order with no separator. An IOException is passed to d_2.L, and the text gathered so
     * far at this level is returned.
     */
    public static String readAssetTree(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        try {
            String[] list = context.getAssets().list(path);
            if (list.length <= 0) {
                return AssetUtils.readAssetFile(context.getAssets(), path);
            }
            for (String entry : list) {
                if (!entry.endsWith(".map")) {
                    sb.append(readAssetTree(context, path + "/" + entry));
                }
            }
        } catch (IOException e) {
            d_2.L("Unable to read file at path " + path);
        }
        return sb.toString();
    }

    public static int readHeader(Parcel parcel) {
        int readInt = parcel.readInt();
        // The size is read before the marker check, so an extended size consumes its extra int
        // even when the header is then rejected.
        int readFieldSize = readFieldSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        // 0x4f45 marks an object header.
        if ((char) readInt != 20293) {
            throw new androidx.fragment.app.u_2("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(readInt))), parcel);
        }
        // end must not fall below the start, which catches int overflow of a huge size, and must
        // lie within dataSize. For example start 8 with size 24 gives end 32, which is accepted
        // when dataSize is at least 32.
        int end = readFieldSize + dataPosition;
        if (end >= dataPosition && end <= parcel.dataSize()) {
            return end;
        }
        throw new androidx.fragment.app.u_2("Size read is invalid start=" + dataPosition + " end=" + end, parcel);
    }

    /**
     * For each plugin, emits a self-invoking script that creates window.Capacitor.Plugins[name]
     * with addListener, then one function per method. Header JSON describing every plugin follows
     * the scripts. Method order follows the HashMap's iteration order, not declaration order.
     */
    public static String getPluginJS(Collection plugins) {
        ArrayList lines = new ArrayList<>();
        JSONArray headers = new JSONArray();
        lines.add("// Begin: Capacitor Plugin JS");
        for (PluginHandle plugin : (Collection<PluginHandle>) plugins) {
            String pluginName = plugin.d;
            HashMap methods = plugin.c;
            lines.add("(function(w) {\nvar a = (w.Capacitor = w.Capacitor || {});\nvar p = (a.Plugins = a.Plugins || {});\nvar t = (p['"
                    + pluginName
                    + "'] = {});\nt.addListener = function(eventName, callback) {\n  return w.Capacitor.addListener('"
                    + pluginName + "', eventName, callback);\n}");
            for (PluginMethodHandle method : (Collection<PluginMethodHandle>) methods.values()) {
                String methodName = method.b;
                // addListener and removeListener are skipped here because the generated
                // addListener above already covers listeners; the header loop below still lists
                // them.
                if (!methodName.equals("addListener") && !methodName.equals("removeListener")) {
                    ArrayList methodLines = new ArrayList<>();
                    ArrayList arguments = new ArrayList<>();
                    arguments.add("_options");
                    String returnType = method.c;
                    if (returnType.equals("callback")) {
                        arguments.add("_callback");
                    }
                    methodLines.add("t['" + methodName + "'] = function(" + TextUtils.join(", ", arguments) + ") {");
                    // "promise" maps to nativePromise, "callback" and "none" to nativeCallback
                    // (with or without _callback). Any other return type gets a function with an
                    // empty body.
                    switch (returnType) {
                        case "promise":
                            methodLines.add("return w.Capacitor.nativePromise('" + pluginName + "', '" + methodName + "', _options)");
                            break;
                        case "callback":
                            methodLines.add("return w.Capacitor.nativeCallback('" + pluginName + "', '" + methodName
                                    + "', _options, _callback)");
                            break;
                        case "none":
                            methodLines.add("return w.Capacitor.nativeCallback('" + pluginName + "', '" + methodName + "', _options)");
                            break;
                        default:
                            break;
                    }
                    methodLines.add("}");
                    lines.add(TextUtils.join("\n", methodLines));
                }
            }
            lines.add("})(window);\n");
            JSONObject header = new JSONObject();
            Collection methodHandles = methods.values();
            try {
                JSONArray methodHeaders = new JSONArray();
                header.put("name", pluginName);
                for (PluginMethodHandle method : (Collection<PluginMethodHandle>) methodHandles) {
                    JSONObject methodHeader = new JSONObject();
                    try {
                        String methodName = method.b;
                        String returnType = method.c;
                        methodHeader.put("name", methodName);
                        // "rtype" is omitted for "none", so header consumers must treat its
                        // absence as no return value.
                        if (!returnType.equals("none")) {
                            methodHeader.put("rtype", returnType);
                        }
                    } catch (JSONException e) {}
                    methodHeaders.put(methodHeader);
                }
                header.put("methods", methodHeaders);
            } catch (JSONException e) {}
            headers.put(header);
        }
        return TextUtils.join("\n", lines) + "\nwindow.Capacitor.PluginHeaders = " + headers.toString() + ";";
    }

    /**
     * Reads each name under "public/" and joins the contents with newlines. An unreadable file is
     * passed to d_2.q and skipped, so the output silently lacks it.
     */
    public static String readPublicAssets(ArrayList arrayList, Context context) {
        ArrayList contents = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String file = (String) it.next();
            try {
                contents.add(AssetUtils.readAssetFile(context.getAssets(), "public/" + file));
            } catch (IOException e) {
                d_2.q("Unable to read public/" + file);
            }
        }
        return TextUtils.join("\n", contents);
    }

    public static void skipField(Parcel parcel, int header) {
        // Moves past a field without decoding it, which keeps the position aligned for the next
        // header when a field is not needed.
        parcel.setDataPosition(parcel.dataPosition() + readFieldSize(parcel, header));
    }

    /**
     * For fixed-width fields. For example a header declaring 8 bytes passed to readInt throws
     * "Expected size 4 got 8 (0x8)".
     */
    public static void validateFieldSize(Parcel parcel, int header, int expectedSize) {
        int readFieldSize = readFieldSize(parcel, header);
        if (readFieldSize != expectedSize) {
            String hexString = Integer.toHexString(readFieldSize);
            String message = TextFormats.appendAndBuild(new StringBuilder("Expected size ").append(expectedSize).append(" got ").append(readFieldSize)
                    .append(" (0x"), hexString, ")");
            throw new androidx.fragment.app.u_2(message, parcel);
        }
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        validateFieldSize(parcel, header, 4);
        // Any non-zero int counts as true.
        return parcel.readInt() != 0;
    }

    /**
     * A zero-size field means null and reads nothing more. After reading, the position is forced
     * to the field's declared end, so padding or unread trailing bytes inside the field are
     * skipped. The readers below follow the same pattern.
     */
    public static IBinder readBinder(Parcel parcel, int header) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        IBinder binder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + readFieldSize);
        return binder;
    }

    public static int readInt(Parcel parcel, int header) {
        validateFieldSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        validateFieldSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + readFieldSize);
        return readBundle;
    }

    public static byte[] readByteArray(Parcel parcel, int header) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readFieldSize);
        return createByteArray;
    }

    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readFieldSize);
        return parcelable;
    }

    public static String readString(Parcel parcel, int header) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readFieldSize);
        return readString;
    }

    public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        Object[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + readFieldSize);
        return createTypedArray;
    }

    public static ArrayList readTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        int readFieldSize = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readFieldSize == 0) {
            return null;
        }
        ArrayList createTypedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + readFieldSize);
        return createTypedArrayList;
    }

    /**
     * For example header 0x00080003 gives size 8 from its upper half, while 0xFFFF0003 makes the
     * size come from the next int in the parcel.
     */
    public static int readFieldSize(Parcel parcel, int header) {
        // The upper 16 bits hold the size unless they are all set; then the size follows as an int.
        return (header & ~0xffff) != -65536 ? (header >> 16) & 65535 : parcel.readInt();
    }

    /**
     * Does nothing when index is in range. A negative index is reported first. An index at or past
     * a non-negative size gives, for example, "index (5) must be less than size (5)" for index 5,
     * size 5. A negative size throws IllegalArgumentException instead of
     * IndexOutOfBoundsException.
     */
    public static void checkIndex(int index, int size) {
        String format;
        if (index < 0 || index >= size) {
            if (index < 0) {
                format = MessageUtils.format("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size >= 0) {
                format = MessageUtils.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            } else {
                StringBuilder message = new StringBuilder(String.valueOf(size).length() + 15).append("negative size: ");
                message.append(size);
                throw new IllegalArgumentException(message.toString());
            }
            throw new IndexOutOfBoundsException(format);
        }
    }

    /**
     * Accepts 0 <= start <= end <= size. On failure the message blames an out-of-bounds start
     * first, then an out-of-bounds end, then the order. For example start 3, end 2, size 5 gives
     * "end index (2) must not be less than start index (3)".
     */
    public static void checkRange(int start, int end, int size) {
        if (start >= 0 && end >= start) {
            if (end <= size) {
                return;
            }
        }
        throw new IndexOutOfBoundsException((start >= 0 && start <= size) ? (end >= 0 && end <= size) ? MessageUtils.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start)) : formatIndexError(end, "end index", size) : formatIndexError(start, "start index", size));
    }

    /**
     * Builds the message text for checkRange. A negative size still throws
     * IllegalArgumentException here rather than returning text.
     */
    public static String formatIndexError(int index, String description, int size) {
        if (index < 0) {
            return MessageUtils.format("%s (%s) must not be negative", description, Integer.valueOf(index));
        }
        if (size < 0) {
            StringBuilder message = new StringBuilder(String.valueOf(size).length() + 15).append("negative size: ");
            message.append(size);
            throw new IllegalArgumentException(message.toString());
        }
        return MessageUtils.format("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
    }
}

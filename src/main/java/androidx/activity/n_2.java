/*
 * Packs one of fourteen numbered single-target actions, plus a fallback, as a Runnable. The
 * constructor stores a kind and a target, and run switches on the kind and casts the target to the
 * type that branch expects. The branches include running a pending draw task once, loading emoji
 * font metadata and reporting success or failure to a listener, sending pause and stop events to a
 * lifecycle registry, showing the soft keyboard, resolving a plugin call, recreating an activity
 * through a reflective relaunch path on older releases, and reporting a selector launch failure. A
 * target of the wrong type throws ClassCastException only when run executes.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.fragment.app.n0_2;
import androidx.fragment.app.x0_2;

import com.capacitorjs.plugins.keyboard.KeyboardPlugin;
import com.getcapacitor.PluginCall;
import com.gartavel.app.MainActivity;
import com.gartavel.app.ZyrnLocationPlugin;
import com.gartavel.app.ZyrnTakMeshPlugin;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.Iterator;

import app.util.PluginUtils;

import kotlin.jvm.internal.Intrinsics;
import errors.CredentialError;
import fonts.DeferredAction;
import fonts.FetchedFont;
import recreate.RecreateCallbacks;
import recreate.RecreateHelper;
import selector.SelectorController;
import tracing.Tracing;
import typeface.FontFiles;
import typeface.TypefaceBuilder;
import typeface.TypefaceFactory;
import util.SupportUtils;
import widget.TextStyler;

public final class n_2 implements Runnable {
    /**
     * Selects the branch in run: 0 to 13 have their own case, and any other value takes the
     * default branch.
     */
    public final int c;
    public final Object d;

    public n_2(int kind, Object target) {
        this.c = kind;
        this.d = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.c;
        Object target = this.d;
        switch (kind) {
            case 0:
                o_2 drawExecutor = (o_2) target;
                Runnable runnable = drawExecutor.d;
                // The pending task runs at most once: d is cleared after it runs, so running this
                // runnable again does nothing.
                if (runnable != null) {
                    runnable.run();
                    drawExecutor.d = null;
                    return;
                }
                return;
            case 1:
                t_2.b((t_2) target);
                break;
            case 2: {
                androidx.emoji2.text.x loader = (androidx.emoji2.text.x) target;
                // When loader.h is null under the lock on loader.d, run returns before any font is
                // fetched.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                Throwable failure;
                try {
                    FetchedFont font = loader.c();
                    int status = font.status;
                    if (status == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any status other than 0 is thrown and caught below, so it is reported
                    // through onFailed rather than escaping run.
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }
                    androidx.emoji2.text.a0_2 metadataRepo;
                    try {
                        int traceLevel = Tracing.level;
                        // Each beginSection in this block has its endSection in a finally, so the
                        // sections are closed even when building the typeface or parsing metadata
                        // throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        androidx.emoji2.text.d_2 config = loader.c;
                        Context context = loader.a;
                        config.getClass();
                        FetchedFont[] fonts = {font};
                        TypefaceBuilder typefaceBuilder = TypefaceFactory.impl;
                        SupportUtils.beginSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = TypefaceFactory.impl.fromFontInfo(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = FontFiles.mapFile(loader.a, font.location);
                        // A missing mapped buffer or typeface is thrown as a failure and reaches
                        // onFailed through the catch below.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new androidx.emoji2.text.a0_2(typeface, SupportUtils.parseMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // onLoaded is called while holding loader.d, and only if loader.h is still
                    // non-null at that moment.
                    synchronized (loader.d) {
                        PluginUtils pluginUtils = loader.h;
                        if (pluginUtils != null) {
                            pluginUtils.onLoaded(metadataRepo);
                        }
                    }
                    // loader.b is called on both paths, after onLoaded on success and after
                    // onFailed on failure.
                    loader.b();
                    return;
                } catch (Throwable th) {
                    failure = th;
                }
                synchronized (loader.d) {
                    PluginUtils pluginUtils = loader.h;
                    if (pluginUtils != null) {
                        pluginUtils.onFailed(failure);
                    }
                }
                loader.b();
                return;
            }
            case 3:
                androidx.fragment.app.m_2 controller = (androidx.fragment.app.m_2) target;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(null, "$operation");
                controller.a(null);
                break;
            case 4:
                Iterator it = ((n0_2) target).n.iterator();
                if (it.hasNext()) {
                    it.next().getClass();
                    throw new ClassCastException();
                }
                return;
            case 5:
                androidx.lifecycle.c0_2 processOwner = (androidx.lifecycle.c0_2) target;
                androidx.lifecycle.t_2 registry = processOwner.h;
                // When d is 0, ON_PAUSE is dispatched and e is set. ON_STOP then needs both c at 0
                // and e set, and f records that the stop was sent.
                if (processOwner.d == 0) {
                    processOwner.e = true;
                    registry.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (processOwner.c == 0 && processOwner.e) {
                    registry.d(androidx.lifecycle.l_2.ON_STOP);
                    processOwner.f = true;
                }
                return;
            case 6:
                WebView webView = (WebView) target;
                int webViewMode = MainActivity.webViewMode;
                // Visibility 0 is View.VISIBLE, so the web view is told that its window has become
                // visible.
                webView.dispatchWindowVisibilityChanged(0);
                return;
            case 7:
                ((ZyrnLocationPlugin) target).doNotifyTrackStopRequested();
                return;
            case 8:
                ((PluginCall) target).resolve();
                return;
            case 9:
                ((ZyrnTakMeshPlugin) target).watchNetwork();
                return;
            case 10:
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 11: {
                Activity activity = (Activity) target;
                // A finishing activity is left alone and no recreate of any kind happens.
                if (!activity.isFinishing()) {
                    Handler handler = RecreateHelper.mainHandler;
                    Method relaunchMethod = RecreateHelper.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // From Android P onward, plain recreate is used and the reflective path is
                    // skipped.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        boolean recreated = false;
                        // The reflective path runs only when its handles exist: on API 26 and 27
                        // relaunchMethod must be non-null, and on every release at least one of
                        // the performStop handles must be present.
                        if ((sdk != 26 && sdk != 27 || relaunchMethod != null)
                                && (RecreateHelper.performStopWithFlag != null || RecreateHelper.performStop != null)) {
                            try {
                                // If the token or thread field reads null, recreated stays false
                                // and the plain recreate below runs.
                                Object token = RecreateHelper.tokenField.get(activity);
                                if (token != null) {
                                    Object thread = RecreateHelper.threadField.get(activity);
                                    if (thread != null) {
                                        Application application = activity.getApplication();
                                        RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        // The callbacks are registered and a kind 13 action is
                                        // posted before the relaunch; the kind 14 action is posted
                                        // in the finally, so it is queued even when the relaunch
                                        // throws.
                                        handler.post(new DeferredAction(13, callbacks, token));
                                        try {
                                            // On O and O_MR1 the thread's relaunch method is
                                            // invoked with the token and fixed arguments; on
                                            // earlier releases activity.recreate runs inside the
                                            // same bracket.
                                            if (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1) {
                                                Integer zero = 0;
                                                Boolean no = Boolean.FALSE;
                                                relaunchMethod.invoke(thread, token, null, null, zero, no, null, null, no, no);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new DeferredAction(14, application, callbacks));
                                        }
                                        // Reached only when the relaunch returns normally; a throw
                                        // skips this line, and the catch leads to a plain
                                        // recreate.
                                        recreated = true;
                                    }
                                }
                            } catch (Throwable th) {
                                // fall back to a plain recreate below
                            }
                        }
                        if (!recreated) {
                            activity.recreate();
                        }
                    }
                }
                return;
            }
            case 12:
                KeyboardPlugin.e((KeyboardPlugin) target);
                return;
            case 13:
                ((SelectorController) target).callback().onError(new CredentialError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3));
                break;
            default:
                ((TextStyler) target).getClass();
                return;
        }
    }

    /**
     * Fixes the kind at 3 and stores the controller as the target.
     */
    public n_2(androidx.fragment.app.m_2 controller, x0_2 operation) {
        this.c = 3;
        this.d = controller;
    }
}

/*
 * Multipurpose callback object whose int type tag, set by the chosen constructor, records what
 * kind of object sits in payload. Every callback method except onProfileCompressed casts payload
 * to the one type it expects, so an instance works only for the interface its creator meant it
 * for. accept is the one method that switches on type, picking which remote service call to
 * marshal into a Parcel. The Context constructor builds a stored-preferences payload, and
 * getInstance keeps a single shared instance of that kind, which clearStorage empties.
 */
package app.callback;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji2.text.w_2;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.v_2;
import androidx.fragment.app.x;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.gartavel.app.ZyrnRestoreKeyPlugin;

import e3.b0_2;

import app.callback.b_2;

import i0.j0_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import k.f0_2;
import k.y_2;

import l.j1_2;
import l.n_2;

import m0.p_2;
import m0.s_2;

import org.json.JSONException;

import y4.d0_2;

public class TaggedHandler implements ActivityResultCallback, m0.h_2, k2.l_2, j3.b_2, j1_2, j1.c_2, y_2, n_2, OnApplyWindowInsetsListener, d0_2 {

    /**
     * Shared instance created lazily by getInstance and never reset here.
     */
    public static TaggedHandler instance;

    /**
     * Tag checked only by accept; the other methods trust that payload already has the right type.
     */
    public final int type;
    /**
     * Mutable and public, so a caller can swap the object a callback acts on after construction.
     */
    public Object payload;

    /**
     * The caller must pair type with a payload of the class the later callbacks cast to, otherwise
     * a ClassCastException surfaces only when a callback fires.
     */
    public TaggedHandler(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Tag 13 with an image URI, a link description and a link URI held in an object whose class
     * depends on the SDK level.
     */
    public TaggedHandler(Uri imageUri, ClipDescription linkDescription, Uri linkUri) {
        this.type = 13;
        // On API 25 (N_MR1) and newer payload is a k0.f, and on older versions a w_2 built from
        // the same three values plus 7.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            payload = new k0.f(
                imageUri,
                linkDescription,
                linkUri
            );
        } else {
            payload = new w_2(
                imageUri,
                linkDescription,
                linkUri,
                7
            );
        }
    }

    /**
     * Tag 3 with payload wrapping the given TextView.
     */
    public TaggedHandler(TextView textView) {
        this.type = 3;
        payload = new c1.g_2(textView);
    }

    /**
     * Tag 0, with payload taken from b_2.a; b() runs before any read of the store.
     */
    public TaggedHandler(Context context) {
        this.type = 0;
        payload = b_2.a(context);
        b_2 prior = (b_2) payload;
        prior.b();
        String activeAccount = prior.d("defaultGoogleSignInAccount");
        // An empty or null default account skips the options lookup entirely.
        if (!TextUtils.isEmpty(activeAccount)) {
            // The options key is built by b_2.f from "googleSignInOptions" and the account string.
            String options = prior.d(b_2.f("googleSignInOptions", activeAccount));
            if (options != null) {
                try {
                    // Saved options are parsed and any JSONException is swallowed, so corrupt data
                    // never stops construction.
                    GoogleSignInOptions.b(options);
                } catch (JSONException exception) {
                    // ignore invalid saved options
                }
            }
        }
    }

    /**
     * Only tags 18 and 19 get a collection payload, and every other tag leaves payload null.
     */
    public TaggedHandler(int type) {
        this.type = type;
        switch (type) {
            case 18:
                // The true argument turns on access order, so iteration runs from least to most
                // recently accessed entry.
                payload = new LinkedHashMap<>(0, 0.75f, true);
                break;
            case 19:
                payload = new ArrayList<>();
                break;
        }
    }

    /**
     * Tag 16 with the user id itself as payload.
     */
    public TaggedHandler(java.lang.String userId) {
        this.type = 16;
        this.payload = userId;
        // The check runs after both fields are assigned, but throwing aborts construction so no
        // instance escapes; an empty id throws IllegalArgumentException, and a null id throws
        // NullPointerException from length().
        if (userId.length() <= 0) {
            throw new IllegalArgumentException("userId should not be empty");
        }
    }

    /**
     * Storing the application context rather than the caller's context keeps the long-lived shared
     * instance from holding on to a shorter-lived one.
     */
    public static synchronized TaggedHandler getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Same class monitor that the static synchronized method already holds, so this re-entry
        // never blocks.
        synchronized (TaggedHandler.class) {
            if (instance == null) {
                instance = new TaggedHandler(applicationContext);
            }
            return instance;
        }
    }

    /**
     * Payload must be an l.k_2; its g callback, when set, gets the close after the root menu is
     * handled.
     */
    @Override
    public void onMenuClosed(k.n_2 root, boolean allMenusAreClosing) {
        // Only when the root is an f0_2 does the chain end in c(false).
        if (root instanceof f0_2) {
            ((f0_2) root).z.k().c(false);
        }
        y_2 callback = ((l.k_2) payload).g;
        if (callback != null) {
            callback.onMenuClosed(root, allMenusAreClosing);
        }
    }

    /**
     * The id argument is the completion sink each case wraps in a callback binder, and element is
     * the client whose q() gives the service.
     */
    @Override
    public void accept(Object element, Object id) {
        try {
            switch (type) {
                // Writes the cached state, the callback binder and a null string, then sends them
                // with transaction code 63.
                case 5: {
                    j3.e_2 sink = (j3.e_2) id;
                    com.google.android.gms.common.internal.a_2 client = (e3.l_2) element;
                    g3.e_2 cachedState = (g3.e_2) payload;
                    a3.a_2 service = (b0_2) client.q();
                    e3.f callback = new e3.f(0, sink);
                    Parcel message = service.e();
                    e3.c_2.b(message, cachedState);
                    message.writeStrongBinder(callback);
                    message.writeString(null);
                    service.n(message, 63);
                    break;
                }
                // Sends the restore state and callback to IRestoreCredentialService with
                // transaction code 2.
                case 10: {
                    g2.d_2 state = (g2.d_2) payload;
                    com.google.android.gms.common.internal.a_2 client = (h2.f) element;
                    j3.e_2 terminal = (j3.e_2) id;
                    h2.d_2 callback = new h2.d_2(2, terminal);
                    h2.a_2 service = (h2.a_2) client.q();
                    Parcel message = Parcel.obtain();
                    message.writeInterfaceToken("com.google.android.gms.auth.blockstore.restorecredential.internal.IRestoreCredentialService");
                    int flags = z2.b_2.a;
                    // A 1 before the parcelable marks it as present, matching the 0/1 presence
                    // flag written in case 17.
                    message.writeInt(1);
                    state.writeToParcel(message, 0);
                    message.writeStrongBinder(callback);
                    service.b(message, 2);
                    break;
                }
                // A one-way call: flag 1 is IBinder.FLAG_ONEWAY and there is no reply parcel, so
                // the sink is completed locally.
                case 17: {
                    com.google.android.gms.common.internal.a_2 client = (n2.c_2) element;
                    j3.e_2 terminal = (j3.e_2) id;
                    a3.a_2 service = (n2.a_2) client.q();
                    l2.k_2 state = (l2.k_2) payload;
                    Parcel message = Parcel.obtain();
                    message.writeInterfaceToken(service.f);
                    int flags = a3.c_2.a;
                    // A null state is sent as a bare 0, with no parcelable after it.
                    if (state == null) {
                        message.writeInt(0);
                    } else {
                        message.writeInt(1);
                        state.writeToParcel(message, 0);
                    }
                    try {
                        // The finally block recycles the parcel even when transact throws.
                        service.e.transact(1, message, null, 1);
                    } finally {
                        message.recycle();
                    }
                    // Completing with null right after sending means success reports only that the
                    // call was sent.
                    terminal.a(null);
                    break;
                }
                // Sends the callback binder, the request and fixed options to
                // IIdentityCredentialService with transaction code 9.
                case 21: {
                    j3.e_2 sink = (j3.e_2) id;
                    w2.b_2 request = (w2.b_2) payload;
                    com.google.android.gms.common.internal.a_2 client = (x2.e_2) element;
                    x2.f callback = new x2.f(0, sink);
                    x2.d_2 service = (x2.d_2) client.q();
                    // Options are always built from the constants -1, -1, 0 and true, whatever the
                    // request holds.
                    j2.g_2 state = new j2.g_2(-1, -1, 0, true);
                    j2.f options = new j2.f(state);
                    x2.b_2 proxy = (x2.b_2) service;
                    Parcel message = Parcel.obtain();
                    message.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
                    int flags = d3.a_2.a;
                    message.writeStrongBinder(callback);
                    d3.a_2.b(message, request);
                    d3.a_2.b(message, options);
                    proxy.b(message, 9);
                    break;
                }
                // Every tag other than 5, 10, 17 and 21 lands here, writing the callback binder
                // and the request's k string under code 2.
                default: {
                    y2.b_2 request = (y2.b_2) payload;
                    com.google.android.gms.common.internal.a_2 client = (y2.c_2) element;
                    j3.e_2 sink = (j3.e_2) id;
                    y2.a_2 callback = new y2.a_2(sink);
                    a3.a_2 service = (y2.i) client.q();
                    String extra = request.k;
                    Parcel message = service.b();
                    int flags = y2.f.a;
                    message.writeStrongBinder(callback);
                    message.writeString(extra);
                    service.d(message, 2);
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword here only lets the compiler treat the catch
            // block as ending.
            throw rethrow(thrown);
        }
    }

    /**
     * Payload must be the CoordinatorLayout that receives the insets; the insets are returned as
     * they came in, never consumed.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        CoordinatorLayout layout = (CoordinatorLayout) payload;
        // Equal insets return early, so repeated dispatches of the same insets cause no relayout.
        if (!Objects.equals(layout.n, insets)) {
            layout.n = insets;
            boolean insetTop = insets.getSystemWindowInsetTop() > 0;
            layout.o = insetTop;
            // Drawing is skipped only when there is neither a top inset nor a background, for
            // example a top inset of 0 and a null background.
            layout.setWillNotDraw(!insetTop && layout.getBackground() == null);
            if (!insets.isConsumed()) {
                int count = layout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = layout.getChildAt(i);
                    java.util.WeakHashMap webve = j0_2.a;
                    if (child.getFitsSystemWindows()) {
                        coordinator.CoordinatorLayoutParams pane = (coordinator.CoordinatorLayoutParams) child.getLayoutParams();
                        pane.getClass();
                    }
                }
            }
            // Requested only when the insets changed, so the layout is measured again with the new
            // values.
            layout.requestLayout();
        }
        return insets;
    }

    /**
     * Payload must be a j3.e_2; when e() returns true nothing happens here.
     */
    @Override
    public void onTaskComplete(j3.k_2 completedTask) {
        if (!completedTask.e()) {
            j3.e_2 dest = (j3.e_2) payload;
            Exception cause = completedTask.c();
            // Throws NullPointerException if the task reports no exception.
            Objects.requireNonNull(cause);
            dest.b(cause);
        }
    }

    @Override
    public void onProfileCompressed() {
        android.util.Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Payload must be the fragment manager whose F queue holds the pending launches.
     */
    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        n0_2 manager = (n0_2) payload;
        // pollFirst takes the oldest entry, so results pair with launches in first-in, first-out
        // order; an empty queue returns null.
        androidx.fragment.app.j0_2 pending = (androidx.fragment.app.j0_2) manager.F.pollFirst();
        if (pending == null) {
            android.util.Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        java.lang.String who = pending.c;
        int requestCode = pending.d;
        // The fragment is found by the string stored with the launch, so a fragment no longer in
        // manager.c gets only a warning.
        v_2 fragment = manager.c.e(who);
        if (fragment == null) {
            android.util.Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
        } else {
            fragment.s(requestCode, result.getResultCode(), result.getData());
        }
    }

    /**
     * Payload must be the PluginCall to answer; each branch resolves it and none rejects it.
     */
    @Override
    public void f(Object o) {
        n0.g_2 status = (n0.g_2) o;
        com.getcapacitor.PluginCall call = (com.getcapacitor.PluginCall) payload;
        if (status instanceof n0.j_2) {
            call.resolve(ZyrnRestoreKeyPlugin.status("none"));
            return;
        }
        // Either of two status classes maps to the same "unavailable" answer.
        if (status instanceof n0.h_2 || status instanceof n0.i) {
            call.resolve(ZyrnRestoreKeyPlugin.status("unavailable"));
            return;
        }
        // Any status other than the three checked classes, for example n0.g_2 itself, is passed to
        // failed.
        call.resolve(ZyrnRestoreKeyPlugin.failed(status));
    }

    /**
     * Payload must be an l.k_2; the panel's own e menu always returns false without reaching g.
     */
    @Override
    public boolean onSubMenuSelected(k.n_2 subMenu) {
        l.k_2 panel = (l.k_2) payload;
        if (subMenu == panel.e) {
            return false;
        }
        ((f0_2) subMenu).A.getClass();
        // getClass on A throws NullPointerException when A is null, before any delegation; the
        // cast above also requires an f0_2.
        panel.getClass();
        y_2 callback = panel.g;
        if (callback != null) {
            return callback.onSubMenuSelected(subMenu);
        }
        return false;
    }

    /**
     * Codes missing from the switch, such as 9, leave resultMessage empty but still reach
     * setResultCode.
     */
    @Override
    public void onInstallResult(int resultCode, Object args) {
        java.lang.String resultMessage = "";
        switch (resultCode) {
            case 1:
                resultMessage = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultMessage = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultMessage = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultMessage = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultMessage = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultMessage = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultMessage = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultMessage = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultMessage = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultMessage = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }

        // Only these three codes log at error level, with args cast to Throwable; for example,
        // code 7 logs "RESULT_IO_EXCEPTION" with args as the stack trace.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            android.util.Log.e("ProfileInstaller", resultMessage, (Throwable) args);
        } else {
            android.util.Log.d("ProfileInstaller", resultMessage);
        }

        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    /**
     * Payload must be the pending JsResult.
     */
    public void resolveJsDialog(java.lang.String message, boolean confirm) {
        JsResult result = (JsResult) payload;
        if (confirm) {
            result.confirm();
        } else {
            result.cancel();
        }
    }

    /**
     * A null payload makes this a no-op; otherwise the keyboard tied to that view's window token
     * is hidden.
     */
    public void hideKeyboard() {
        View focused = (View) payload;
        if (focused != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                focused.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Payload must be an x.
     */
    public void executePendingTransactions() {
        ((x) payload).v.P();
    }

    /**
     * Picks a target view to run androidx.activity.n_2 with tag 10 on, trying three views in turn.
     */
    public void requestInitialFocus() {
        View holder = (View) payload;
        if (holder != null) {
            View focus;
            // An editable holder, or one in edit mode, takes focus itself and is the target.
            if (holder.isInEditMode() || holder.onCheckIsTextEditor()) {
                holder.requestFocus();
                focus = holder;
            } else {
                // Otherwise the target is whatever view already has focus in the same window.
                focus = holder.getRootView().findFocus();
            }

            if (focus == null) {
                // With nothing focused, the window's content view is the last fallback; it may
                // still be null.
                focus = holder.getRootView().findViewById(android.R.id.content);
            }

            // Posting puts the work on the view's message queue, and a window without focus gets
            // nothing.
            if (focus != null && focus.hasWindowFocus()) {
                focus.post(new androidx.activity.n_2(10, focus));
            }
        }
    }

    /**
     * Payload must be the b_2 store; both this object's monitor and the store's lock are held
     * while clearing.
     */
    public synchronized void clearStorage() {
        b_2 store = (b_2) payload;
        // Taking the store's own lock keeps this from interleaving with other code that holds the
        // same lock.
        java.util.concurrent.locks.ReentrantLock reentrantLock = store.a;
        reentrantLock.lock();
        try {
            android.content.SharedPreferences.Editor editor = store.b.edit();
            // apply changes memory at once and writes to disk later, so a process kill right after
            // can lose the clear on disk.
            editor.clear();
            editor.apply();
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Payload must be the PluginCall; it is resolved with the key when result.a is an s_2, and
     * with status "none" otherwise.
     */
    @Override
    public void onResult(Object o) {
        p_2 result = (p_2) o;
        com.getcapacitor.PluginCall call = (com.getcapacitor.PluginCall) payload;
        s2.a_2 status = result.a;
        if (status instanceof s_2) {
            call.resolve(ZyrnRestoreKeyPlugin.key(((s_2) status).g));
        } else {
            call.resolve(ZyrnRestoreKeyPlugin.status("none"));
        }
    }

    // rethrows checked exceptions from the binder calls without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and erased at run time, so this cast
        // never fails and the original throwable propagates with its own type and stack.
        throw (T) thrown;
    }
}

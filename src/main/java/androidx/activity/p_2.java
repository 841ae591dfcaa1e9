/*
 * Packs one of four actions, each with a target, an int and a payload, as a Runnable selected by
 * kind. The actions are: delivering an activity result to a registered listener or storing it for
 * later, reporting an IntentSender failure as a result intent, forwarding a request to a handler,
 * and fading out a splash overlay's icon and background over a given duration.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.activity.result.ActivityResultCallback;

import callbacks.CallbackHolder;
import requests.RequestHandler;
import results.ListenerEntry;
import splash.FadeListener;
import splash.SplashOverlay;

import java.io.Serializable;

public final class p_2 implements Runnable {
    public final int c;
    public final int e;
    public final Object d;
    public final Object f;

    /**
     * The argument order differs from the field order: kind comes last, and e holds the request
     * code, or the fade duration in milliseconds for the default kind.
     */
    public p_2(Object target, int requestCode, Object payload, int kind) {
        this.c = kind;
        this.d = target;
        this.e = requestCode;
        this.f = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.c;
        Object target = this.d;
        switch (kind) {
            case 0:
                q_2 registry = (q_2) target;
                Serializable result = (Serializable) ((androidx.fragment.app.d0_2) this.f).d;
                // The request code is mapped to a key through registry.a, and an unmapped code
                // drops the result.
                String key = (String) registry.a.get(this.e);
                if (key != null) {
                    ListenerEntry entry = (ListenerEntry) registry.e.get(key);
                    ActivityResultCallback resultListener = entry != null ? entry.listener : null;
                    // With no listener, the key is removed from g and the result is stored in f.
                    // With a listener, the result is delivered only if removing the key from d
                    // succeeds, so each key gets at most one delivery.
                    if (resultListener == null) {
                        registry.g.remove(key);
                        registry.f.put(key, result);
                    } else if (registry.d.remove(key)) {
                        resultListener.onActivityResult(result);
                    }
                }
                break;
            case 1:
                q_2 senderRegistry = (q_2) target;
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) this.f;
                // The exception is placed on an intent with the intent-sender request action and
                // passed to registry.a with result code 0, which is Activity.RESULT_CANCELED.
                senderRegistry.a(this.e, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException));
                break;
            case 2:
                ((RequestHandler) ((CallbackHolder) target).target).handle(this.e, this.f);
                break;
            default:
                SplashOverlay overlay = (SplashOverlay) target;
                FadeListener fadeListener = (FadeListener) this.f;
                View view = overlay.iconView;
                int duration = this.e;
                // The icon view may be null and is then skipped. The background always fades, and
                // only its animation carries the listener. Both fades start at alpha 1 with the
                // same linear duration.
                if (view != null) {
                    view.setAlpha(1.0f);
                    overlay.iconView.animate().alpha(0.0f).setInterpolator(new LinearInterpolator()).setDuration(duration).start();
                }
                overlay.backgroundView.setAlpha(1.0f);
                overlay.backgroundView.animate().alpha(0.0f).setInterpolator(new LinearInterpolator()).setDuration(duration).setListener(fadeListener).start();
                break;
        }
    }
}

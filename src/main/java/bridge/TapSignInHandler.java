/*
 * Uses its two stored values in one of two roles. When given a one-tap sign-in failure, it treats
 * them as a sign-in controller and a cancellation signal, turns the failure into a credential
 * error and dispatches it on the controller's executor. In startFadeOut, it treats them as a fade
 * controller and a done callback. The caller must construct it with the types the later call
 * expects, because each method casts first and second and a mismatch throws ClassCastException.
 */
package bridge;

import android.animation.ObjectAnimator;
import android.os.CancellationSignal;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.emoji2.text.s_2;

import tasks.FailureListener;

// Holds two values whose meaning depends on the method used: a sign-in failure handler or a fade-out starter.
public final class TapSignInHandler implements FailureListener {
    public final Object first;
    public final Object second;

    public TapSignInHandler(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // tasks.FailureListener
    public void onFailure(Exception exc) {
        playservices.SignInController signInController = (playservices.SignInController) this.first;
        CancellationSignal cancellationSignal = (CancellationSignal) this.second;
        String errorType;
        // An ApiException whose status code is in interruptedCodes is labelled interrupted. Every
        // other exception, including other ApiExceptions, is labelled no-credentials.
        if (exc instanceof api.ApiException
                && callbacks.ErrorCodes.interruptedCodes.contains(((api.ApiException) exc).status.code)) {
            errorType = "GET_INTERRUPTED";
        } else {
            errorType = "GET_NO_CREDENTIALS";
        }
        String message = "During begin sign in, failure response from one tap: " + exc.getMessage();
        errors.CredentialError error;
        // The interrupted label becomes a TypedCredentialError carrying 2, and the no-credentials
        // label becomes a NoCredentialError. Both keep the message built above.
        switch (errorType) {
            case "GET_CANCELED_TAG":
                error = new errors.TypedCredentialError(message, 0);
                break;
            case "GET_INTERRUPTED":
                error = new errors.TypedCredentialError(message, 2);
                break;
            case "GET_NO_CREDENTIALS":
                error = new errors.NoCredentialError(message);
                break;
            default:
                error = new errors.TypedCredentialError(message, 3);
                break;
        }
        CredentialProviderPlayServicesImpl.Companion.getClass();
        // If the signal is cancelled, the error is dropped without notice. Otherwise it is
        // delivered on the controller's executor rather than on the thread that reported the
        // failure.
        if (signals.Cancellation.isCancelled(cancellationSignal)) {
            return;
        }
        signInController.executor().execute(new playservices.ErrorDispatch(signInController, error, 0));
    }

    // Fades the entry's view out and marks the controller as fading out.
    public void startFadeOut(views.Entry entry) {
        fade.FadeController fadeController = (fade.FadeController) this.first;
        ui.DoneCallback doneCallback = (ui.DoneCallback) this.second;
        fadeController.getClass();
        // Animates the entry view's alpha linearly from fully opaque to transparent, over the
        // configured duration in milliseconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(((s_2) entry.binding).z(), View.ALPHA, new float[]{1.0F, 0.0F});
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(fadeController.config.duration.intValue());
        // The listener gets the controller, the entry and the done callback, so handling at the
        // end of the fade happens there.
        animator.addListener(new fade.FadeOutListener(fadeController, entry, doneCallback));
        animator.start();
        // The flags change when the animation starts, not when it ends, so fadingOut reads true
        // for the whole fade.
        fadeController.fadingOut = true;
        fadeController.fadingIn = false;
    }
}

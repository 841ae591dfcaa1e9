// Stand-in for the splash overlay's fade-out end: hides the entry's view, ends the fade, reports done.
package fade;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.emoji2.text.s_2;

import ui.DoneCallback;
import views.Entry;

public final class FadeOutListener extends AnimatorListenerAdapter {
    private final FadeController controller;
    private final Entry entry;
    private final DoneCallback done;

    public FadeOutListener(FadeController controller, Entry entry, DoneCallback done) {
        this.controller = controller;
        this.entry = entry;
        this.done = done;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((s_2) entry.binding).z().setVisibility(View.GONE);
        controller.fadingOut = false;
        if (done != null) done.done();
    }
}

/*
 * Runs one submitted task on the next draw of an activity's decor view, then detaches its draw
 * listener. execute stores the task and, if no listener is attached, posts an n_2 that runs it on
 * the next animation frame; otherwise it invalidates the decor view so that onDraw runs it. onDraw
 * runs the task and clears it. When the state from i_2 reports done, or when a draw with no task
 * pending happens after the deadline, onDraw clears e and posts this object so that run removes
 * the listener.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;

public final class o_2 implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public final r_2 f;
    /**
     * Deadline set to the construction time plus 10000 ms of uptime.
     */
    public final long c;
    public Runnable d;
    /**
     * Set by a once the draw listener is attached; while it is set, a does nothing.
     */
    public boolean e;

    public o_2(r_2 activity) {
        this.f = activity;
        this.c = SystemClock.uptimeMillis() + 10000;
    }

    public final void a(View view) {
        if (this.e) {
            return;
        }
        this.e = true;
        view.getViewTreeObserver().addOnDrawListener(this);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        this.d = runnable;
        View decorView = this.f.getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
        if (!this.e) {
            decorView.postOnAnimation(new n_2(0, this));
        } else if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            decorView.invalidate();
        } else {
            decorView.postInvalidate();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.f.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        Runnable runnable = this.d;
        if (runnable != null) {
            runnable.run();
            this.d = null;
            u_2 state = (u_2) this.f.i_2.a();
            boolean done;
            synchronized (state.a) {
                done = state.b;
            }
            if (done) {
                this.e = false;
                // The removal is posted instead of done here, because a draw listener cannot be
                // removed while onDraw is being dispatched.
                this.f.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        if (SystemClock.uptimeMillis() > this.c) {
            this.e = false;
            this.f.getWindow().getDecorView().post(this);
        }
    }
}

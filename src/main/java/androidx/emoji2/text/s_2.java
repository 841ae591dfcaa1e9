package androidx.emoji2.text;

import android.util.Log;

/**
 * Merged holder; kind 6 is ZyrnRestoreKeyPlugin's clear callback: whether the clear of type d
 * succeeds or fails, the chain goes on with c.
 */
public final class s_2 implements m0.h_2 {
    public final int b;
    public final Object c;
    public final Object d;

    public s_2(int kind, Object first, Object second) {
        this.b = kind;
        this.c = first;
        this.d = second;
    }

    /**
     * On success the result is ignored and the chain simply goes on by running c.
     */
    @Override
    public void onResult(Object result) {
        ((Runnable) this.c).run();
    }

    /**
     * error must be a Throwable or null for the cast; after the warning, c runs exactly as on
     * success.
     */
    @Override
    public void f(Object error) {
        Log.w("ZyrnRestoreKey", "clear " + this.d + " failed", (Throwable) error);
        ((Runnable) this.c).run();
    }

    /** getRoot: for a view binding (the splash overlay's entries), its root view, held in c. */
    public android.view.View z() {
        // Valid only when c holds a View; any other kind throws ClassCastException here.
        return (android.view.View) this.c;
    }
}

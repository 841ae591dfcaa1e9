/*
 * Final subclass that passes a binder, a string token and an int position straight to its
 * superclass constructor.
 */
package app.callback;

import android.os.IBinder;

public final class BinderSession extends a3.a_2 {

    public BinderSession(IBinder binder, String token, int position) {
        super(binder, token, position);
    }
}

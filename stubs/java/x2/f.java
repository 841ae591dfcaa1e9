// Stand-in for Play services' identity-credential callback binder (minified): the service answers the task's sink through it.
package x2;

import android.os.Binder;

public class f extends Binder {
    public final j3.e_2 sink;

    public f(int kind, j3.e_2 sink) {
        this.sink = sink;
    }
}

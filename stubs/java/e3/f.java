// Stand-in for Play services' cached-state callback binder (minified): the service answers the task's sink through it.
package e3;

import android.os.Binder;

public class f extends Binder {
    public final j3.e_2 sink;

    public f(int kind, j3.e_2 sink) {
        this.sink = sink;
    }
}

// Stand-in for Play services' restore-credential callback binder (minified): the service answers the task's sink through it.
package h2;

import android.os.Binder;

public class d_2 extends Binder {
    public final j3.e_2 sink;

    public d_2(int kind, j3.e_2 sink) {
        this.sink = sink;
    }
}

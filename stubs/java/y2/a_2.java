// Stand-in for Play services' sign-in status callback binder (minified): the service answers the task's sink through it.
package y2;

import android.os.Binder;

public class a_2 extends Binder {
    public final j3.e_2 sink;

    public a_2(j3.e_2 sink) {
        this.sink = sink;
    }
}

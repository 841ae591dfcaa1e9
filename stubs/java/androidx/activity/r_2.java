// Stand-in for androidx.activity.ComponentActivity under its minified name: its lifecycle registry (c)
// and its lazily made fully-drawn reporter (i_2).
package androidx.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class r_2 extends Activity implements LifecycleOwner {
    /** kotlin.Lazy, whose getValue is a(). */
    public interface Lazy {
        Object a();
    }

    public final androidx.lifecycle.t_2 c = new androidx.lifecycle.t_2(this);
    private u_2 reporter;
    public final Lazy i_2 = () -> {
        if (reporter == null) reporter = new u_2();
        return reporter;
    };

    @Override
    public Lifecycle getLifecycle() {
        return c;
    }
}

// Stand-in for androidx.activity.FullyDrawnReporter under its minified name: its lock (a) and whether
// the activity has reported itself fully drawn (b).
package androidx.activity;

public class u_2 {
    public final Object a = new Object();
    public boolean b;
}

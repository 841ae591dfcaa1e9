// Stand-in for androidx.fragment.app.FragmentManager under its minified name: its listener list (n).
package androidx.fragment.app;

import java.util.ArrayList;

public class n0_2 {
    public final ArrayList<Object> n = new ArrayList<>();
}

// Stand-in for androidx.activity.result.ActivityResultRegistry under its minified name: request codes to
// keys (a), launched keys (d), callbacks (e), parsed pending results (f), raw pending results (g).
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import results.ListenerEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class q_2 {
    public final Map<Integer, String> a = new HashMap<>();
    public final ArrayList<String> d = new ArrayList<>();
    public final Map<String, ListenerEntry> e = new HashMap<>();
    public final Map<String, Object> f = new HashMap<>();
    public final Bundle g = new Bundle();

    /** dispatchResult(requestCode, resultCode, data): false for an unknown request code. */
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) return false;
        ListenerEntry entry = e.get(key);
        if (entry != null && entry.listener != null && d.contains(key)) {
            entry.listener.onActivityResult(entry.contract.parseResult(resultCode, data));
            d.remove(key);
        } else {
            f.remove(key);
            g.putParcelable(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}

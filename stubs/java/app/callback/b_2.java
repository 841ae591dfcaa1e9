// Stand-in for Play services' sign-in Storage (minified): the saved account and options, under a lock.
package app.callback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public class b_2 {
    private static b_2 instance;
    public final ReentrantLock a = new ReentrantLock();
    public final SharedPreferences b;

    private b_2(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /** getInstance. */
    public static synchronized b_2 a(Context context) {
        if (instance == null) instance = new b_2(context.getApplicationContext());
        return instance;
    }

    /** The saved default account's JSON, or null. */
    public String b() {
        String account = d("defaultGoogleSignInAccount");
        return account == null ? null : d(f("googleSignInAccount", account));
    }

    /** A saved value, read under the lock. */
    public String d(String key) {
        a.lock();
        try {
            return b.getString(key, null);
        } finally {
            a.unlock();
        }
    }

    /** The key of a value saved for an account. */
    public static String f(String prefix, String account) {
        return prefix + ":" + account;
    }
}

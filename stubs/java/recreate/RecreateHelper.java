// Stand-in for androidx.core's ActivityRecreator (minified fragment): the main handler and the
// framework members it reaches by reflection, each null where this Android level lacks it.
package recreate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field threadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    private static final Class<?> thread = threadClass();
    public static final Method performStopWithFlag = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method performStop = method("performStopActivity", IBinder.class, boolean.class);
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Class<?> threadClass() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... types) {
        try {
            Method method = thread.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}

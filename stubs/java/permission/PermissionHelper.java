// Stand-in for Capacitor's PermissionHelper (host program): which permissions the manifest declares.
package permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** True when the app's manifest asks for the permission. */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The permissions the manifest does not ask for. */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) missing.add(permission);
        }
        return missing.toArray(new String[0]);
    }
}

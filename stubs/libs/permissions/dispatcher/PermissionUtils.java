/*
 * Stand-in for PermissionUtils of the PermissionsDispatcher 2.x runtime (not served by any registry
 * here; the annotations and PermissionRequest come from the served annotation jar): the four static
 * helpers that the generated MainActivityPermissionsDispatcher calls, on ContextCompat/ActivityCompat.
 */
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 所有权限都已授予时返回 true
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // This stub checks every permission, even one the running SDK does not know; the
            // library skips those.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 任一权限需要向用户说明理由时返回 true
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's targetSdkVersion, read from the package manager.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().targetSdkVersion;
        }
    }

    /**
     * 授权结果非空且全部为 PERMISSION_GRANTED 时返回 true
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

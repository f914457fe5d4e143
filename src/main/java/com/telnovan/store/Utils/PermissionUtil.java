/*
 * Checks runtime permissions for a screen. When one is missing it asks the user for all of the
 * given permissions and reports false; the screen checks again on its next resume. Below API 23
 * permissions are granted at install time, so the check always passes there.
 */
package com.telnovan.store.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    private static final int REQUEST_PERMISSIONS = 200;

    /**
     * True when every permission is granted; otherwise starts the request and returns false.
     */
    public static boolean checkPermission(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }
}

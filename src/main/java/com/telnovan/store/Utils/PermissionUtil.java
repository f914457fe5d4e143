/*
 * Checks runtime permissions for a screen with the start's own check (WelcomeActivity): when one
 * is missing it asks the user for all of the given permissions and reports false; the screen
 * checks again on its next resume. Below API 23 the check always passes.
 */
package com.telnovan.store.Utils;

import android.app.Activity;

import com.telnovan.store.ui.WelcomeActivity;

public class PermissionUtil {

    /**
     * True when every permission is granted; otherwise starts the request and returns false.
     */
    public static boolean checkPermission(Activity activity, String... permissions) {
        return WelcomeActivity.checkPermission(activity, permissions);
    }
}

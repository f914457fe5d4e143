/*
 * Gives the app's own storage folder (its sandbox): the app-specific folder on external storage,
 * or the internal files folder when external storage is not available. Files there need no
 * storage permission and are covered by the FileProvider paths.
 */
package com.telnovan.store.Utils;

import android.content.Context;

import java.io.File;

public class SendBoxUntils {
    private Context context;

    private SendBoxUntils(Context context) {
        this.context = context;
    }

    public static SendBoxUntils getInstance(Context context) {
        return new SendBoxUntils(context);
    }

    /**
     * 沙盒存储路径
     */
    public String doOpenFile() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath();
    }
}

/*
 * Starts the system camera to take one photo into a new file under the app's external pictures
 * folder, named by DateUtil.getCurrentTime() (with _1, _2... when a photo of that second is
 * there already), and hands that file back when the camera returns.
 * The camera app receives the file through the FileProvider, with permission to write it.
 */
package com.telnovan.store.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class PhotoUtil {
    private static final String AUTHORITY = "com.telnovan.store.provider";
    /**
     * Request code of camera(); onActivityResult answers only results carrying it.
     */
    private static final int REQUEST_CAMERA = 1888;
    /**
     * The file the last camera() call asked the camera to write.
     */
    private static File photoFile;

    /**
     * 拍照
     */
    public static void camera(Activity activity) {
        photoFile = takePhoto(activity, REQUEST_CAMERA);
    }

    /**
     * The photo file when the result is the camera's and the photo was taken, otherwise null.
     */
    public static File onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            return photoFile;
        }
        return null;
    }

    /**
     * Starts the camera for a result with the given request code, writing to a new file, and
     * returns that file.
     */
    public static File takePhoto(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String stem = DateUtil.getCurrentTime();
        File file = new File(dir, stem + ".jpg");
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, stem + "_" + n + ".jpg");
        }
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }
}

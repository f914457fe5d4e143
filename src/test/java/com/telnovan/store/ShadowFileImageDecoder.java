/*
 * Lets ImageView.setImageURI show a photo file under Robolectric's legacy graphics, the graphics
 * it has on every machine the tests run on. From Android 12 on, ImageDecoder opens a file through
 * nCreate(FileDescriptor, length, preferAnimation, source), which Robolectric's legacy ImageDecoder
 * shadow lacks, so the decoder comes back null and setImageURI throws. This reads the file through
 * that shadow's stream path instead. Registered for every test in robolectric.properties.
 */
package com.telnovan.store;

import android.graphics.ImageDecoder;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = Build.VERSION_CODES.S)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}

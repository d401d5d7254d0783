package com.tordevio.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * Native graphics with BitmapFactory.decodeFile that reads the file through a stream, as Android's
 * decodeFile did before it opened file descriptors itself. Under Java 17 Robolectric closes such a
 * descriptor by reflection into java.io, which the JVM refuses unless the test JVM runs with
 * --add-opens java.base/java.io=ALL-UNNAMED. Tests whose screens decode image files (the scanning
 * screens) run with @Config(shadows = DecodeFileShadow.class) and @GraphicsMode(NATIVE); so do all
 * tests that use the app's native libraries (ImageManager, CropManager, EnhancedImageSet), since a
 * JVM loads a native library into one class loader only and Robolectric gives each configuration a
 * class loader of its own.
 */
@Implements(value = BitmapFactory.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class DecodeFileShadow extends ShadowNativeBitmapFactory {

    /** Null when the file can't be read or decoded, as on Android. */
    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        try (InputStream in = new FileInputStream(pathName)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        }
    }
}

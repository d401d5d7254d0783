/*
 * Wraps a native float score of a bitmap from the imaging library.
 */
package com.tordevio.imagescore;

import android.graphics.Bitmap;

public class ImageScoreOperation {
    public ImageScoreOperation() {
        System.loadLibrary("imaging");
    }

    public native float execute(Bitmap image);
}

/*
 * Wraps a native bitmap crop driven by an int array of corners.
 */
package com.tordevio.autocrop;

import android.graphics.Bitmap;

public class CropOperation {
    public CropOperation() {
        System.loadLibrary("imaging");
    }

    public native Bitmap execute(final Bitmap image, final int[] cornersArray);
}

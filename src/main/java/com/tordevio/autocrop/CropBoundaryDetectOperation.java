package com.tordevio.autocrop;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tordevio.sdk.scanning.CropManager;

/**
 * Finds the corners of the page in a picture with the autocrop library's detector, the one
 * CropManager uses.
 */
public class CropBoundaryDetectOperation {

    /**
     * The page's corners in the bitmap's pixels (top-left x, y, top-right x, y, bottom-right x, y,
     * bottom-left x, y), or null when no page stands out.
     */
    public int[] execute(Bitmap image) {
        int[] corners = new int[8];
        boolean found = new CropManager(new Rect()).findCropCorners(image.getWidth(), image.getHeight(), image, corners);
        return found ? corners : null;
    }
}

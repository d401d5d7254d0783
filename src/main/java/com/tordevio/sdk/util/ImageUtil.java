package com.tordevio.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

public class ImageUtil {
    public static final String DENSITY_PARAMETER = "density";

    private ImageUtil() {
    }

    /**
     * Asks the server for the image variant of the screen's density bucket by adding a density
     * parameter named like IconSet's buckets: 1.0 gives mdpi, 1.5 hdpi, 2.0 xhdpi, 3.0 xxhdpi and
     * anything above xxxhdpi. Other query parameters are kept; a null url stays null.
     */
    public static String convertImageUrl(float density, String url) {
        if (url == null) {
            return null;
        }
        String bucket;
        if (density <= 1.0f) {
            bucket = "mdpi";
        } else if (density <= 1.5f) {
            bucket = "hdpi";
        } else if (density <= 2.0f) {
            bucket = "xhdpi";
        } else if (density <= 3.0f) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(DENSITY_PARAMETER, bucket).build().toString();
    }

    /**
     * Renders a view that has no parent, measured at its wrapped size, into a new bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

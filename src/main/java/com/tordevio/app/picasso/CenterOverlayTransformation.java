package com.tordevio.app.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Transformation;

/**
 * Draws a drawable, such as a play icon, over the middle of the loaded image. The icon is as wide
 * as the image divided by the scale ratio, so it keeps the same share of the thumbnail whatever
 * size the image comes in; its height follows its own aspect ratio.
 */
public class CenterOverlayTransformation implements Transformation {
    private final int mOverlayResId;
    private final Context mContext;
    private final float mScaleRatio;

    public CenterOverlayTransformation(int overlayResId, Context context, float scaleRatio) {
        mOverlayResId = overlayResId;
        mContext = context.getApplicationContext();
        mScaleRatio = scaleRatio;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Drawable overlay = ContextCompat.getDrawable(mContext, mOverlayResId);
        if (overlay == null || mScaleRatio <= 0) {
            return source;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = Math.round(source.getWidth() / mScaleRatio);
        int intrinsicWidth = overlay.getIntrinsicWidth();
        int intrinsicHeight = overlay.getIntrinsicHeight();
        int height = (intrinsicWidth > 0 && intrinsicHeight > 0)
                ? Math.round(width * (float) intrinsicHeight / intrinsicWidth) : width;
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        overlay.setBounds(left, top, left + width, top + height);
        overlay.draw(new Canvas(result));
        // Picasso requires the source to be recycled when another bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "CenterOverlayTransformation(" + mOverlayResId + "," + mScaleRatio + ")";
    }
}

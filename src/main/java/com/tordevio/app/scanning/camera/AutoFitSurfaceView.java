/*
 * setAspectRatio stores a ratio and requests layout. onMeasure then shrinks one side so the view
 * keeps that ratio within the size its parent allows.
 */
package com.tordevio.app.scanning.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A camera preview surface that keeps the preview's aspect ratio once one is set, fitting inside
 * the space it is given.
 */
public class AutoFitSurfaceView extends SurfaceView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitSurfaceView(Context context) {
        this(context, null);
    }

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Until a nonzero ratio is set, the size from SurfaceView.onMeasure stands; this check
        // also keeps the divisions below from dividing by zero.
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            return;
        }
        // Example: 1080x1920 with ratio 3:4 gives 1920*3/4 = 1440 > 1080, so width stays 1080 and
        // height becomes 1080*4/3 = 1440. Integer division rounds down.
        if (width < height * mRatioWidth / mRatioHeight) {
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}

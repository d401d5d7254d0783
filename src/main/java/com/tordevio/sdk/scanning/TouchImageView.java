package com.tordevio.sdk.scanning;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user can pinch to zoom (from fitting the view up to four times that) and drag
 * to move around the zoomed image.
 */
public class TouchImageView extends ImageView {

    protected static final float MAX_ZOOM = 4f;

    protected final Matrix mMatrix = new Matrix();
    protected final ScaleGestureDetector mScaleDetector;
    protected float mZoom = 1f;
    /** Offset of the image's centre from the view's centre, in view pixels. */
    protected float mPanX;
    protected float mPanY;
    protected float mLastX;
    protected float mLastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(mZoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * 1 fits the whole image in the view; the zoom is kept between 1 and MAX_ZOOM and centres the
     * image again.
     */
    public void setZoom(float zoom) {
        mZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        if (mZoom == 1f) {
            mPanX = 0;
            mPanY = 0;
        }
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    mPanX += event.getX() - mLastX;
                    mPanY += event.getY() - mLastY;
                    updateMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remainingIndex);
                mLastY = event.getY(remainingIndex);
                break;
        }
        return true;
    }

    /**
     * Scales the image to fit times the zoom, centred, moved by the pan as far as the image still
     * covers the view on that axis.
     */
    protected void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = mZoom * Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float maxPanX = Math.max(0f, (imageWidth - viewWidth) / 2);
        float maxPanY = Math.max(0f, (imageHeight - viewHeight) / 2);
        mPanX = Math.max(-maxPanX, Math.min(maxPanX, mPanX));
        mPanY = Math.max(-maxPanY, Math.min(maxPanY, mPanY));

        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((viewWidth - imageWidth) / 2 + mPanX, (viewHeight - imageHeight) / 2 + mPanY);
        setImageMatrix(mMatrix);
    }
}

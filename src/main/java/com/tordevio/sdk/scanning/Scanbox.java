/*
 * Draws a crop guide over its area as four L-shaped white corner marks, inset from the edges by a
 * fraction of the view size. Turning the guide off clears them on the next draw. For a 1000×2000
 * view, the frame runs from (80, 160) to (920, 1840), and each leg of a mark is 100 pixels long.
 */
package com.tordevio.sdk.scanning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the camera preview. With the crop guide shown it draws the corners of the frame to
 * hold a page in, inset from the edges; a photograph gets no guide.
 */
public class Scanbox extends View {

    /**
     * Both are fractions of the view: the inset applies to each axis on its own, while the corner
     * leg applies to the shorter side.
     */
    protected static final float INSET_FRACTION = 0.08f;
    protected static final float CORNER_FRACTION = 0.1f;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean mShowsCropGuide = true;

    public Scanbox(Context context) {
        this(context, null);
    }

    public Scanbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels turned into screen pixels.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setShowsCropGuide(boolean showsCropGuide) {
        mShowsCropGuide = showsCropGuide;
        // Forces onDraw to run again so the change shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowsCropGuide) {
            return;
        }
        float left = getWidth() * INSET_FRACTION;
        float top = getHeight() * INSET_FRACTION;
        float right = getWidth() - left;
        float bottom = getHeight() - top;
        // Sized from the shorter side so that the legs on both axes are the same length.
        float corner = Math.min(getWidth(), getHeight()) * CORNER_FRACTION;
        // Eight segments of four floats each (x0, y0, x1, y1), two per corner, in the order
        // top-left, top-right, bottom-right, bottom-left, each leg pointing inward from its
        // corner.
        float[] lines = {
                left, top, left + corner, top, left, top, left, top + corner,
                right, top, right - corner, top, right, top, right, top + corner,
                right, bottom, right - corner, bottom, right, bottom, right, bottom - corner,
                left, bottom, left + corner, bottom, left, bottom, left, bottom - corner,
        };
        canvas.drawLines(lines, mPaint);
    }
}

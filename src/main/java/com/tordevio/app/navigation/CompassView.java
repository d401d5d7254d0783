package com.tordevio.app.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tordevio.app.R;

/**
 * A custom view which displays a compass which can be rotated to point to
 * a heading.
 */
public class CompassView extends View {

    public static final String LOG_TAG = CompassView.class.getName();

    private Drawable needle;
    private Drawable bg;
    private float rotation;

    public CompassView(Context context) {
        super(context);
        init(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        try {
            canvas.save();

            // Moves the origin to the view centre; setBounds placed both drawables around (0,0).
            // For example, a 100x80 view translates by (50,40).
            canvas.translate(width >> 1, height >> 1);
            bg.draw(canvas);
            // A positive canvas rotation turns clockwise, so a heading of 90 turns the needle 90
            // degrees counter-clockwise. The background is drawn before the rotation and stays
            // fixed.
            canvas.rotate(-rotation);
            needle.draw(canvas);
        } finally {
            // Pairs with save() so the translate and rotate do not leak into later drawing.
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is the larger intrinsic size of the two drawables; the measure specs are ignored.
        final int maxWidth = Math.max(bg.getIntrinsicWidth(), needle
                .getIntrinsicWidth());
        final int maxHeight = Math.max(bg.getIntrinsicHeight(), needle
                .getIntrinsicHeight());
        setMeasuredDimension(maxWidth, maxHeight);
    }

    private void init(Context context) {
        Log.d(LOG_TAG, "CompassView.init()");
        needle = getResources().getDrawable(R.drawable.compass_needle);
        bg = getResources().getDrawable(R.drawable.compass_circle_shadow);

        setBounds(needle);
        setBounds(bg);

    }

    /**
     * The heading in degrees that the compass should point to
     *
     * @param heading the heading in degrees
     */
    public void setHeading(float heading) {
        // Skips the redraw when the heading is unchanged. A view that is not visible only stores
        // the value.
        if (heading != rotation) {
            this.rotation = heading;

            if (getVisibility() == View.VISIBLE) {
                invalidate();
            }
        }
    }

    /**
     * Gets the heading (in degrees) which the compass is currently pointing to
     *
     * @return the heading in degrees
     */
    public float getHeading() {
        return rotation;
    }

    private void setBounds(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Centres the drawable on (0,0); a 64x48 image gets bounds (-32,-24,32,24).
        int offsetX = -(w >> 1);
        int offsetY = -(h >> 1);
        drawable.setBounds(offsetX, offsetY, offsetX + w, offsetY + h);
    }

}

/*
 * Rating bar that colours one layer of its progress drawable with ThemeUtil's tint colour, applied
 * by init at the end of every constructor.
 */
package com.tordevio.sdk.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.tordevio.app.util.ThemeUtil;

public class ColoredRatingBar extends AppCompatRatingBar {
    private void init() {
        final LayerDrawable drawable = (LayerDrawable) this.getProgressDrawable();
        // Only the layer at index 2 is filtered, with SRC_ATOP. The cast and index need the
        // progress drawable to be a LayerDrawable with at least three layers; otherwise this
        // throws during construction.
        drawable.getDrawable(2).setColorFilter(Color.parseColor(ThemeUtil.getTintColor(getContext())), PorterDuff.Mode.SRC_ATOP);
    }

    public ColoredRatingBar(Context context) {
        super(context);
        init();
    }

    public ColoredRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

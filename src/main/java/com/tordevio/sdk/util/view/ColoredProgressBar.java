/*
 * Progress bar recoloured with ThemeUtil's tint colour when constructed. setProgressColor can also
 * be called later with any colour string Color.parseColor accepts.
 */
package com.tordevio.sdk.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tordevio.app.util.ThemeUtil;

public class ColoredProgressBar extends ProgressBar {

    private void init() {
        String tintColor = ThemeUtil.getTintColor(getContext());
        setProgressColor(tintColor);
    }

    public ColoredProgressBar(Context context) {
        super(context);

        init();
    }

    public ColoredProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ColoredProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setProgressColor(String color) {
        // Only the drawable for the current mode is filtered, so if the bar later switches between
        // indeterminate and determinate, the other drawable keeps its original colour. SRC_IN
        // keeps the drawable's shape and replaces its colour.
        if (this.isIndeterminate()) {
            this.getIndeterminateDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        } else {
            this.getProgressDrawable().setColorFilter(Color.parseColor(color),PorterDuff.Mode.SRC_IN);
        }
    }
}

/*
 * Button whose background is set to ThemeUtil's tint colour by init at the end of every
 * constructor. Inflated buttons and ones built in code are coloured alike. The tint string must be
 * a form Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
 */
package com.tordevio.sdk.util.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.tordevio.app.util.ThemeUtil;

public class ColoredButton extends Button {
    private void init() {
        String tintColor = ThemeUtil.getTintColor(getContext());
        int c = Color.parseColor(tintColor);
        setBackgroundColor(c);
    }

    public ColoredButton(Context context) {
        super(context);
        init();
    }

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

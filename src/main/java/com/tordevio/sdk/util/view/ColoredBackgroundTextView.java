package com.tordevio.sdk.util.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordevio.app.util.ThemeUtil;

public class ColoredBackgroundTextView extends TextView {

    /**
     * Runs after the super constructor, so a background given in XML is replaced by the tint.
     * Color.parseColor throws on a malformed tint string.
     */
    private void init() {
        String tintColor = ThemeUtil.getTintColor(getContext());
        int c = Color.parseColor(tintColor);
        setBackgroundColor(c);
    }

    public ColoredBackgroundTextView(Context context) {
        super(context);
        init();
    }

    public ColoredBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredBackgroundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}

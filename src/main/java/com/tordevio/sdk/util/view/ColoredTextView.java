/*
 * Text view whose text colour is set to ThemeUtil's tint colour by init at the end of every
 * constructor, overriding any textColor from XML. The tint string must be parseable by
 * Color.parseColor.
 */
package com.tordevio.sdk.util.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordevio.app.util.ThemeUtil;

public class ColoredTextView extends TextView {

    private void init() {
        String tintColor = ThemeUtil.getTintColor(getContext());
        int c = Color.parseColor(tintColor);
        setTextColor(c);
    }

    public ColoredTextView(Context context) {
        super(context);

        init();
    }

    public ColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ColoredTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }
}

package com.tordevio.sdk.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.tordevio.app.util.ThemeUtil;

public class ColoredImageButton extends ImageButton {

    /**
     * Tints the image, not the background, and keeps the tint for images set later. SRC_IN keeps
     * the image's shape. Color.parseColor throws on a malformed tint string.
     */
    private void init() {
        String tintColor = ThemeUtil.getTintColor(getContext());
        int c = Color.parseColor(tintColor);
        setColorFilter(c, PorterDuff.Mode.SRC_IN);
    }

    public ColoredImageButton(Context context) {
        super(context);
        init();
    }

    public ColoredImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}

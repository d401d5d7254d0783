/*
 * Edit text whose background tint, usually its underline, is ThemeUtil's tint colour while focused
 * and grey otherwise. init applies this through ViewCompat at the end of every constructor. The
 * tint string must be parseable by Color.parseColor.
 */
package com.tordevio.sdk.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.tordevio.app.util.ThemeUtil;

public class ColoredEditText extends AppCompatEditText {

    private void init() {
        int inactive = Color.GRAY;
        String tintColor = ThemeUtil.getTintColor(this.getContext());
        int active = Color.parseColor(tintColor);

        // The first matching state set wins, so a focused field gets the tint colour and the
        // negated focus entry covers every unfocused state with grey.
        ViewCompat.setBackgroundTintList(this, new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused}
            },
            new int[]{
                active,
                inactive
            }
        ));
    }

    public ColoredEditText(Context context) {
        super(context);
        init();
    }

    public ColoredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ColoredEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }
}

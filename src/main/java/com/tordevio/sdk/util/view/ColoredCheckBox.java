/*
 * Checkbox whose box is tinted with ThemeUtil's tint colour when checked and grey when not. init
 * sets this through CompoundButtonCompat at the end of every constructor. The tint string must be
 * parseable by Color.parseColor.
 */
package com.tordevio.sdk.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.tordevio.app.util.ThemeUtil;

public class ColoredCheckBox extends AppCompatCheckBox {

    private void init() {
        int inactive = Color.GRAY;
        String tintColor = ThemeUtil.getTintColor(this.getContext());
        int active = Color.parseColor(tintColor);

        // A ColorStateList uses the first state set that matches the view's state. The checked
        // entry gives the tint colour, and the negated entry matches any unchecked state, giving
        // grey.
        CompoundButtonCompat.setButtonTintList(this, new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
            },
            new int[]{
                active,
                inactive
            }
        ));
    }

    public ColoredCheckBox(Context context) {
        super(context);
        init();
    }

    public ColoredCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

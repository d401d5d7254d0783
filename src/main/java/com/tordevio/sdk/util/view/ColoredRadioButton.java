package com.tordevio.sdk.util.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.tordevio.app.util.ThemeUtil;

/**
 * Radio button whose circle is tinted with ThemeUtil's tint colour when checked and grey when not.
 * init sets this through CompoundButtonCompat at the end of every constructor. The tint string
 * must be parseable by Color.parseColor.
 */
public class ColoredRadioButton extends AppCompatRadioButton {

    private void init() {
        int inactive = Color.GRAY;
        String tintColor = ThemeUtil.getTintColor(this.getContext());
        int active = Color.parseColor(tintColor);

        // The first matching state set applies, so a checked button gets the tint colour and the
        // negated checked entry gives every unchecked state grey.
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

    public ColoredRadioButton(Context context) {
        super(context);
        init();
    }

    public ColoredRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColoredRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

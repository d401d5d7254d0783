package com.tordevio.sdk.util.view;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Gives an ObjectAnimator a "weight" property for a view inside a LinearLayout, so its share of
 * the layout can be animated.
 */
public class ViewWeightAnimationWrapper {
    private final View mView;

    public ViewWeightAnimationWrapper(View view) {
        mView = view;
    }

    public float getWeight() {
        return ((LinearLayout.LayoutParams) mView.getLayoutParams()).weight;
    }

    public void setWeight(float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.getLayoutParams();
        params.weight = weight;
        mView.setLayoutParams(params);
    }
}

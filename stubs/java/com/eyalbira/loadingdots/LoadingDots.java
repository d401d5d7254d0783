// Stand-in for LoadingDots (com.eyalbira.loadingdots): a row of three dots that hop one after
// another while the view is shown.
package com.eyalbira.loadingdots;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LoadingDots extends LinearLayout {
    private static final int DOTS = 3;
    private static final long CYCLE_MILLIS = 1200;

    private final View[] mDots = new View[DOTS];
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, DOTS);
    private final float mJumpHeight;

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        // The dot count, size, spacing, colour, jump height and cycle length are fixed here, and
        // the attributes are passed only to LinearLayout, unlike the library, which reads these
        // settings from the view's XML attributes.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(8 * density);
        int margin = Math.round(3 * density);
        mJumpHeight = 6 * density;
        for (int i = 0; i < DOTS; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF808080);
            mDots[i] = new View(context);
            mDots[i].setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, Math.round(mJumpHeight), margin, 0);
            addView(mDots[i], params);
        }
        mAnimator.setDuration(CYCLE_MILLIS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            for (int i = 0; i < DOTS; i++) {
                // Each dot rises and falls over its own third of the cycle.
                float t = phase - i;
                float lift = t >= 0 && t <= 1 ? (float) Math.sin(Math.PI * t) : 0;
                mDots[i].setTranslationY(-lift * mJumpHeight);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    /** Runs only while attached and shown. */
    private void updateAnimation() {
        if (mAnimator == null) {
            return;
        }
        if (isAttachedToWindow() && isShown()) {
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else {
            mAnimator.cancel();
        }
    }
}

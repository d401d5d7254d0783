// Stand-in for TSnackbar (com.androidadvance.topsnackbar): a snackbar at the top of a view, with a
// message (R.id.snackbar_text), an optional action button (R.id.snackbar_action), a duration in
// milliseconds or LENGTH_INDEFINITE, and shown and dismissed callbacks.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;

public final class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private static final int DISMISS_EVENT_ACTION = 1;
    private static final int DISMISS_EVENT_TIMEOUT = 2;
    private static final int DISMISS_EVENT_MANUAL = 3;

    public abstract static class Callback {
        public void onDismissed(TSnackbar snackbar, int event) {
        }

        public void onShown(TSnackbar snackbar) {
        }
    }

    /** The bar's layout; a positive maximum width caps it. */
    private static final class SnackbarLayout extends LinearLayout {
        int maxWidth = -1;

        SnackbarLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private final ViewGroup mParent;
    private final SnackbarLayout mView;
    private final TextView mText;
    private final Button mAction;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = () -> dismiss(DISMISS_EVENT_TIMEOUT);
    private int mDuration;
    private Callback mCallback;
    private boolean mShown;

    private TSnackbar(ViewGroup parent) {
        mParent = parent;
        Context context = parent.getContext();
        mView = new SnackbarLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding, padding, padding);
        mText = new TextView(context);
        mText.setId(R.id.snackbar_text);
        mView.addView(mText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mAction = new Button(context);
        mAction.setId(R.id.snackbar_action);
        mAction.setVisibility(View.GONE);
        mView.addView(mAction, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (parent instanceof CoordinatorLayout) {
            mView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /**
     * Shows in the given view when it is a CoordinatorLayout or FrameLayout, else in the nearest
     * such parent.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found for the snackbar.");
        }
        TSnackbar snackbar = new TSnackbar(parent);
        snackbar.mText.setText(text);
        snackbar.mDuration = duration;
        return snackbar;
    }

    public View getView() {
        return mView;
    }

    public TSnackbar setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    /** A width of zero or less leaves the bar as wide as its parent. */
    public TSnackbar setMaxWidth(int maxWidth) {
        mView.maxWidth = maxWidth;
        return this;
    }

    /** The action runs the listener and then dismisses the snackbar. */
    public TSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        mAction.setText(text);
        mAction.setVisibility(View.VISIBLE);
        mAction.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss(DISMISS_EVENT_ACTION);
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        mAction.setTextColor(color);
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /** Adds the bar at the top of its parent; a shown bar only restarts its timeout. */
    public void show() {
        // Unlike the library, which passes snackbars through its manager so that one shows at a
        // time and animates them in and out, this stub adds the bar at once and keeps no queue;
        // showing another snackbar leaves this one up.
        mHandler.removeCallbacks(mTimeout);
        if (!mShown) {
            mShown = true;
            if (mView.getParent() == null) {
                mParent.addView(mView);
            }
            if (mCallback != null) {
                mCallback.onShown(this);
            }
        }
        // Here a duration of zero or less never times out. In the library, LENGTH_SHORT is -1 and
        // LENGTH_LONG is 0 and both dismiss after a delay, but this stub treats them like
        // LENGTH_INDEFINITE.
        if (mDuration > 0) {
            mHandler.postDelayed(mTimeout, mDuration);
        }
    }

    public void dismiss() {
        dismiss(DISMISS_EVENT_MANUAL);
    }

    /**
     * In this stub this is only whether the bar is up, since nothing is ever queued.
     */
    public boolean isShownOrQueued() {
        return mShown;
    }

    private void dismiss(int event) {
        if (!mShown) {
            return;
        }
        mShown = false;
        mHandler.removeCallbacks(mTimeout);
        if (mView.getParent() == mParent) {
            mParent.removeView(mView);
        }
        if (mCallback != null) {
            mCallback.onDismissed(this, event);
        }
    }

    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                if (fallback == null) {
                    fallback = (ViewGroup) view;
                }
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }
}

// Stand-in for FloatingView's FloatingViewManager (jp.co.recruit_lifestyle.android.floatingview):
// floats views over other apps through the window manager. A floating view can be tapped as usual
// or dragged; while it is dragged a trash icon shows at the bottom of the screen, and dropping the
// view on it removes the view. Otherwise the view snaps to the nearer side edge, or stays where it
// was dropped when the options' moveDirection is MOVE_DIRECTION_NONE.
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each added view in a FloatingLayout, its own overlay window placed from the top left at
 * the given offset, and keeps the layouts in a list so removeAllViewToWindow can take them all
 * down along with the trash. A touch stays with the child view until it moves farther than the
 * system touch slop; from then track intercepts it, shows the trash window and moves the layout by
 * the finger's offset from the press. On release, drop checks the raw point against the trash's
 * on-screen bounds and reports the drop position to the listener. It then removes the layout, or
 * snaps its x to an edge and keeps its y.
 */
public class FloatingViewManager {
    /** moveDirection value that leaves a dropped view where it is. */
    private static final int MOVE_DIRECTION_NONE = 3;

    /** Where a floating view starts, in pixels from the screen's top left, and how it settles. */
    public static class Options {
        public int floatingViewX;
        public int floatingViewY;
        public int moveDirection;
    }

    private final Context mContext;
    private final FloatingViewListener mListener;
    private final WindowManager mWindowManager;
    private final List<FloatingLayout> mFloating = new ArrayList<>();
    private final ImageView mTrash;
    private boolean mTrashShown;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mContext = context;
        mListener = listener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTrash = new ImageView(context);
    }

    public void setActionTrashIconImage(int resourceId) {
        mTrash.setImageResource(resourceId);
    }

    public void addViewToWindow(View view, Options options) {
        FloatingLayout layout = new FloatingLayout(mContext, view, options);
        mFloating.add(layout);
        mWindowManager.addView(layout, layout.params);
    }

    public void removeAllViewToWindow() {
        for (FloatingLayout layout : mFloating) {
            if (layout.isAttachedToWindow()) {
                mWindowManager.removeViewImmediate(layout);
            }
        }
        mFloating.clear();
        hideTrash();
    }

    private static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    private void showTrash() {
        if (!mTrashShown) {
            WindowManager.LayoutParams params = overlayParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.y = (int) (24 * mContext.getResources().getDisplayMetrics().density);
            mWindowManager.addView(mTrash, params);
            mTrashShown = true;
        }
    }

    private void hideTrash() {
        if (mTrashShown) {
            mWindowManager.removeViewImmediate(mTrash);
            mTrashShown = false;
        }
    }

    private boolean isOverTrash(float rawX, float rawY) {
        if (!mTrashShown) {
            return false;
        }
        int[] at = new int[2];
        mTrash.getLocationOnScreen(at);
        Rect bounds = new Rect(at[0], at[1], at[0] + mTrash.getWidth(), at[1] + mTrash.getHeight());
        return bounds.contains((int) rawX, (int) rawY);
    }

    /** Holds one floating view: lets taps through to it and takes over drags. */
    private final class FloatingLayout extends FrameLayout {
        final WindowManager.LayoutParams params = overlayParams();
        private final Options mOptions;
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        FloatingLayout(Context context, View view, Options options) {
            super(context);
            mOptions = options;
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            params.x = options.floatingViewX;
            params.y = options.floatingViewY;
            addView(view);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return track(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            track(event);
            return true;
        }

        /** True once the touch has become a drag. */
        private boolean track(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = params.x;
                    mStartY = params.y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                        showTrash();
                    }
                    if (mDragging) {
                        params.x = mStartX + (int) dx;
                        params.y = mStartY + (int) dy;
                        mWindowManager.updateViewLayout(this, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        drop(event.getRawX(), event.getRawY());
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
            return mDragging;
        }

        private void drop(float rawX, float rawY) {
            boolean finishing = isOverTrash(rawX, rawY);
            hideTrash();
            mListener.onTouchFinished(finishing, params.x, params.y);
            if (finishing) {
                mFloating.remove(this);
                mWindowManager.removeViewImmediate(this);
                mListener.onFinishFloatingView();
                return;
            }
            if (mOptions.moveDirection != MOVE_DIRECTION_NONE) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                boolean left = params.x + getWidth() / 2 < metrics.widthPixels / 2;
                params.x = left ? 0 : metrics.widthPixels - getWidth();
                mWindowManager.updateViewLayout(this, params);
            }
        }
    }
}

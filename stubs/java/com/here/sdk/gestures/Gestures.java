// Stand-in for HERE SDK's Gestures: keeps the map view's gesture listeners and reports taps,
// double taps, long presses and one-finger drags on the view to them. A drag also pans the map and
// a double tap zooms in, unless that default action is disabled.
package com.here.sdk.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.here.sdk.core.Point2D;

import java.util.EnumSet;
import java.util.Set;

public final class Gestures {

    /** What the map does by default on a drag and a double tap. */
    public interface DefaultActions {
        void pan(double dx, double dy);

        void zoomIn(Point2D origin);
    }

    private TapListener mTapListener;
    private DoubleTapListener mDoubleTapListener;
    private LongPressListener mLongPressListener;
    private PanListener mPanListener;
    private TwoFingerPanListener mTwoFingerPanListener;
    private PinchRotateListener mPinchRotateListener;
    private final Set<GestureType> mDisabledDefaults = EnumSet.noneOf(GestureType.class);
    private final DefaultActions mDefaults;
    private final GestureDetector mDetector;
    private Point2D mPanOrigin;

    public Gestures(Context context, DefaultActions defaults) {
        mDefaults = defaults;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onTap(new Point2D(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Point2D origin = new Point2D(e.getX(), e.getY());
                if (mDoubleTapListener != null) {
                    mDoubleTapListener.onDoubleTap(origin);
                }
                if (!mDisabledDefaults.contains(GestureType.DOUBLE_TAP)) {
                    mDefaults.zoomIn(origin);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongPressListener != null) {
                    // Only BEGIN is ever reported here, unlike HERE SDK, which follows a long
                    // press with UPDATE and END states as the finger moves and lifts.
                    mLongPressListener.onLongPress(GestureState.BEGIN, new Point2D(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                GestureState state = GestureState.UPDATE;
                if (mPanOrigin == null) {
                    state = GestureState.BEGIN;
                    mPanOrigin = new Point2D(e.getX(), e.getY());
                }
                if (mPanListener != null) {
                    // The velocity is always 0 in this stub, where HERE SDK reports the speed of
                    // the drag.
                    mPanListener.onPan(state, mPanOrigin, new Point2D(-distanceX, -distanceY), 0);
                }
                if (!mDisabledDefaults.contains(GestureType.PAN)) {
                    mDefaults.pan(distanceX, distanceY);
                }
                return true;
            }
        });
    }

    /** Fed every touch event of the map view. */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPanOrigin != null) {
            if (mPanListener != null) {
                mPanListener.onPan(GestureState.END, mPanOrigin, new Point2D(0, 0), 0);
            }
            mPanOrigin = null;
        }
        return handled;
    }

    public void setTapListener(TapListener listener) {
        mTapListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public void setLongPressListener(LongPressListener listener) {
        mLongPressListener = listener;
    }

    public void setPanListener(PanListener listener) {
        mPanListener = listener;
    }

    /** Kept; the stand-in reports no multi-touch gestures. */
    public void setTwoFingerPanListener(TwoFingerPanListener listener) {
        mTwoFingerPanListener = listener;
    }

    /** Kept; the stand-in reports no multi-touch gestures. */
    public void setPinchRotateListener(PinchRotateListener listener) {
        mPinchRotateListener = listener;
    }

    public void disableDefaultAction(GestureType type) {
        mDisabledDefaults.add(type);
    }
}

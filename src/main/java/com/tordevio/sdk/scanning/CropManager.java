package com.tordevio.sdk.scanning;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CropManager {

    private static final String LOG_TAG = CropManager.class.getName();

    static {
        // A load failure is only logged, so the class still loads and findCropCorners fails only
        // when it is called.
        try {
            System.loadLibrary("opencv_java3");
            System.loadLibrary("autocrop");
        } catch (UnsatisfiedLinkError e) {
            Log.w(LOG_TAG, "Error loading native library: ", e);
        }
    }

    protected class CropAction {
        public CropBounds.CropPoint point;
        public boolean draggingTopLeft = false;
        public boolean draggingTopRight = false;
        public boolean draggingBottomLeft = false;
        public boolean draggingBottomRight = false;
        public float x = 0;
        public float y = 0;
    }

    protected Rect mImageRect;
    protected CropBounds mCropBounds;
    protected long lastEvent = 0;
    protected int lastX = -1;
    protected int lastY = -1;
    protected CropAction mCropAction;

    public native boolean findCropCorners(int width, int height, Bitmap bm, int[] corners);

    /**
     * The rect of the image that we are manipulating
     * @param rect
     */
    public CropManager(Rect rect) {
        mImageRect = rect;
    }

    public Rect getImageRect() {
        return mImageRect;
    }

    public void setImageRect(Rect rect) {
        mImageRect = rect;
    }

    /**
     * Returns the current bounds for cropping
     * @return
     */
    public CropBounds getCropBounds() {
        // Created lazily as fractional bounds with a 2% margin on each side. For example, x runs
        // from 0.02 to 0.98 of the width.
        if (mCropBounds == null) {
            mCropBounds = new CropBounds();
            mCropBounds.fractional = true;
            // init with a slight margin
            mCropBounds.topLeft = new CropBounds.CropPoint(0.02f, 0.02f);
            mCropBounds.topRight = new CropBounds.CropPoint(0.98f, 0.02f);
            mCropBounds.bottomLeft = new CropBounds.CropPoint(0.02f, 0.98f);
            mCropBounds.bottomRight = new CropBounds.CropPoint(0.98f, 0.98f);
        }
        return mCropBounds;
    }

    /**
     * Set the current bounds
     * @param bounds
     */
    public void setCropBounds(CropBounds bounds) {
        mCropBounds = bounds;
    }

    /**
     * Call this in your OnTouchListener (not onTouchEvent)
     * @param event
     * @return the updated bounds
     */
    public CropBounds onTouch(MotionEvent event) {
        // grab this to calculate the delta
        int x =(int) event.getX();
        int y =(int) event.getY();

        // figure out the deltas
        int dx = 0;
        int dy = 0;
        // With no previous point, as on the first counted event of a drag, both deltas stay 0.
        if (lastX >= 0 && lastY >= 0) {
            dx = x - lastX;
            dy = y - lastY;
        }

        // A move counts only if it arrives within 150 ms of the previous event. A longer pause or
        // ACTION_UP clears the drag, so the first event after a pause only resets state and the
        // corner is picked on the next one. mCropBounds must already exist, either from
        // getCropBounds or from setCropBounds.
        if (event.getAction() != MotionEvent.ACTION_UP &&
                event.getEventTime() - lastEvent <= 150) {
            // store the last coords
            lastX = x;
            lastY = y;
            updateBounds(mCropBounds, x, y, dx, dy);
        } else {
            // we're up or timed out - lose all state
            lastX = -1;
            lastY = -1;
            mCropAction = null;
        }

        // store the last time this was done
        lastEvent = event.getEventTime();
        return mCropBounds;
    }

    /**
     * The action offsets are fractions of the image size. For example, dx = 10 on a 500 px wide
     * rect gives 0.02, which is added straight to the fractional corner.
     */
    protected void updateBounds(CropBounds bounds, int x, int y, int dx, int dy) {
        // move whichever corner is being dragged
        CropAction action = determineCropAction(bounds, x, y, dx, dy);
        if (action.draggingTopLeft) {
            bounds.topLeft.y += action.y;
            bounds.topLeft.x += action.x;
        }
        if (action.draggingTopRight) {
            bounds.topRight.y += action.y;
            bounds.topRight.x += action.x;
        }
        if (action.draggingBottomLeft) {
            bounds.bottomLeft.y += action.y;
            bounds.bottomLeft.x += action.x;
        }
        if (action.draggingBottomRight) {
            bounds.bottomRight.y += action.y;
            bounds.bottomRight.x += action.x;
        }

        // make sure we're always in-range
        bounds.normalize();
    }

    /**
     * The corner is chosen once per drag and kept until the drag state is cleared, so a fast drag
     * that passes near another corner keeps moving the first one. The touch point is in view
     * coordinates, while the absolute corners are built from width and height alone, so the rect's
     * left and top are subtracted before comparing.
     */
    protected CropAction determineCropAction(CropBounds bounds, int x, int y, int dx, int dy) {
        // get the image bounds/crop points in absolute x/y
        CropBounds absolute = bounds.convertFromFractionalToAbsolute(mImageRect.width(), mImageRect.height());

        // adjust to be the totals of the image itself
        int totalX = x - mImageRect.left;
        int totalY = y - mImageRect.top;

        // on the first event of a drag, pick the corner being dragged
        if (mCropAction == null) {
            mCropAction = new CropAction();

            // figure out the point we're closest to
            CropBounds.CropPoint[] points = new CropBounds.CropPoint[4];
            // This order must match the switch cases below: 0 top-left, 1 top-right, 2
            // bottom-right, 3 bottom-left.
            points[0] = absolute.topLeft;
            points[1] = absolute.topRight;
            points[2] = absolute.bottomRight;
            points[3] = absolute.bottomLeft;
            List<Double> pointDistances = new ArrayList<Double>();
            for (int i = 0; i < 4; i++) {
                // Squared distance ranks the corners the same way true distance does, so no square
                // root is taken.
                CropBounds.CropPoint p = points[i];

                // run the distance equation
                double distance = Math.pow(totalX - p.x, 2) + Math.pow(totalY - p.y, 2);

                // this is the distance
                pointDistances.add(distance);
            }

            // build an ArrayList strictly for finding the minimum
            // TODO: find a better way to do that (of course)
            double minimum = Collections.min(pointDistances);
            // On a tie, indexOf returns the first minimum, so the earlier entry in points wins.
            int minIndex = pointDistances.indexOf(minimum);
            switch (minIndex) {
                case 0:
                    mCropAction.draggingTopLeft = true; break;
                case 1:
                    mCropAction.draggingTopRight = true; break;
                case 2:
                    mCropAction.draggingBottomRight = true; break;
                case 3:
                    mCropAction.draggingBottomLeft = true; break;
            }

            mCropAction.point = points[minIndex];
       }

        // figure out the deltas based on our initial point
        mCropAction.x = (1f * dx) / mImageRect.width();
        // Multiplying by 1f forces float division; integer division would truncate most deltas to
        // 0.
        mCropAction.y = (1f * dy) / mImageRect.height();

        return mCropAction;
    }

}

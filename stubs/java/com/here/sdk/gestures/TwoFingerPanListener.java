// Stand-in for HERE SDK's TwoFingerPanListener: told of a two-finger drag on the map view.
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public interface TwoFingerPanListener {
    void onTwoFingerPan(GestureState state, Point2D origin, Point2D translation, double velocity);
}

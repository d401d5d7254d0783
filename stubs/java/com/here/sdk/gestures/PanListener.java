// Stand-in for HERE SDK's PanListener: told of a one-finger drag on the map view.
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public interface PanListener {
    void onPan(GestureState state, Point2D origin, Point2D translation, double velocity);
}

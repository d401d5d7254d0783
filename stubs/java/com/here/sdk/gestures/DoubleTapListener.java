// Stand-in for HERE SDK's DoubleTapListener: told of a double tap on the map view.
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public interface DoubleTapListener {
    void onDoubleTap(Point2D origin);
}

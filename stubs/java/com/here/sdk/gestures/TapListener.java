// Stand-in for HERE SDK's TapListener: told of a single tap on the map view.
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public interface TapListener {
    void onTap(Point2D origin);
}

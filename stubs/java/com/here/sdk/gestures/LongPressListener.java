// Stand-in for HERE SDK's LongPressListener: told of a long press on the map view.
package com.here.sdk.gestures;

import com.here.sdk.core.Point2D;

public interface LongPressListener {
    void onLongPress(GestureState state, Point2D origin);
}

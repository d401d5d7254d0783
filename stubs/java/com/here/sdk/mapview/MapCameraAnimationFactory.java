// Stand-in for HERE SDK's MapCameraAnimationFactory.
package com.here.sdk.mapview;

import com.here.sdk.animation.Easing;
import com.here.time.Duration;

public final class MapCameraAnimationFactory {
    public static MapCameraAnimation createAnimation(MapCameraUpdate update, Duration duration, Easing easing) {
        return new MapCameraAnimation(update, duration, easing);
    }
}

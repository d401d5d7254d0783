// Stand-in for HERE SDK's Easing: wraps the easing function of a camera animation.
package com.here.sdk.animation;

public final class Easing {
    private final EasingFunction mFunction;

    public Easing(EasingFunction function) {
        mFunction = function;
    }
}

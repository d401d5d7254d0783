// Stand-in for HERE SDK's EasingFunction: the curve a camera animation follows.
package com.here.sdk.animation;

public enum EasingFunction {
    LINEAR
}

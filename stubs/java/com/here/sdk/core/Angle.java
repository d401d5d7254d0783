// Stand-in for HERE SDK's Angle: the rotation a pinch-rotate gesture reports to its listener.
package com.here.sdk.core;

public final class Angle {
    private final double mDegrees;

    public Angle(double degrees) {
        mDegrees = degrees;
    }
}

// Stand-in for Genius Scan SDK's Quadrangle: the four corners of a detected document.
package com.geniusscansdk.core;

public final class Quadrangle {
    private final float[] mPoints;

    /** Corners as x, y pairs: eight values, or none for an empty quadrangle. */
    Quadrangle(float[] points) {
        mPoints = points;
    }

    public boolean isEmpty() {
        return mPoints.length == 0;
    }

    public float[] getPoints() {
        return mPoints.clone();
    }
}

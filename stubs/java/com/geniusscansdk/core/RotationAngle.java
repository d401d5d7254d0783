// Stand-in for Genius Scan SDK's RotationAngle: how far a captured image is turned from upright.
package com.geniusscansdk.core;

public enum RotationAngle {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}

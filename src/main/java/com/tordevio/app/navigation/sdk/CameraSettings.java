/*
 * Plain mutable holder of camera bearing, tilt, distance and principal point; bearing is boxed so
 * it can be null.
 */
package com.tordevio.app.navigation.sdk;

import com.here.sdk.core.Point2D;

public class CameraSettings {
    public Double cameraBearingInDegrees;
    public double cameraTiltInDegrees;
    public double cameraDistanceInMeters;
    public Point2D principalPoint;
}

// Stand-in for HERE SDK's MapCameraUpdate: a change of the camera's target, orientation or zoom.
package com.here.sdk.mapview;

public abstract class MapCameraUpdate {
    abstract void apply(MapCamera camera);
}

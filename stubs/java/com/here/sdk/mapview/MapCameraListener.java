// Stand-in for HERE SDK's MapCameraListener: told of each change of the camera.
package com.here.sdk.mapview;

public interface MapCameraListener {
    void onMapCameraUpdated(MapCamera.State state);
}

// Stand-in for HERE SDK's MapMarker3DModel: a 3D model, given by its geometry and texture files,
// that a location indicator draws.
package com.here.sdk.mapview;

public final class MapMarker3DModel {
    public final String geometryFilePath;
    public final String textureFilePath;

    public MapMarker3DModel(String geometryFilePath, String textureFilePath) {
        this.geometryFilePath = geometryFilePath;
        this.textureFilePath = textureFilePath;
    }
}

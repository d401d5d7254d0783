// Stand-in for Genius Scan SDK's ImageCaptureCallback: receives a captured picture or the error.
package com.geniusscansdk.camera;

import com.geniusscansdk.core.RotationAngle;

public interface ImageCaptureCallback {
    void onImageCaptured(byte[] imageData, RotationAngle rotationAngle);

    void onError(Exception e);
}

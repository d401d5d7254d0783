// Stand-in for Genius Scan SDK's FlashMode.
package com.geniusscansdk.camera;

public enum FlashMode {
    ON,
    OFF
}

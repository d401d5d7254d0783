// Stand-in for Genius Scan SDK's BorderDetector: holds the listener of real-time border detection.
package com.geniusscansdk.camera.realtime;

import com.geniusscansdk.core.QuadStreamAnalyzer;

public final class BorderDetector {
    public interface BorderDetectorListener {
        void onBorderDetectionResult(QuadStreamAnalyzer.Result result);

        void onBorderDetectionFailure(Exception e);
    }
}

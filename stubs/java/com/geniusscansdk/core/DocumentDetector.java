// Stand-in for Genius Scan SDK's DocumentDetector. Detection is part of the licensed SDK, so making
// a detector runs the licence check, which refuses.
package com.geniusscansdk.core;

import android.content.Context;
import android.graphics.Bitmap;

public final class DocumentDetector {

    private DocumentDetector() {
    }

    public static DocumentDetector create(Context context) throws LicenseException {
        GeniusScanSDK.checkInitialization();
        return new DocumentDetector();
    }

    public Quadrangle detectDocument(Bitmap image) throws LicenseException {
        GeniusScanSDK.checkInitialization();
        throw new LicenseException("Document detection needs the licensed SDK.");
    }
}

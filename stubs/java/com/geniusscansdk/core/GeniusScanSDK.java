// Stand-in for Genius Scan SDK's GeniusScanSDK, a licensed SDK. No licence for it can be had here,
// so the check refuses every key: checkInitialization always throws LicenseException, and the app
// falls back to its own capture screen.
package com.geniusscansdk.core;

import android.content.Context;

public final class GeniusScanSDK {
    private static String sLicenseKey;

    public static synchronized void setLicenseKey(Context context, String licenseKey) {
        sLicenseKey = licenseKey;
    }

    public static synchronized void checkInitialization() throws LicenseException {
        if (sLicenseKey == null || sLicenseKey.isEmpty()) {
            throw new LicenseException("No license key is set.");
        }
        throw new LicenseException("The license key is not valid for this application.");
    }
}

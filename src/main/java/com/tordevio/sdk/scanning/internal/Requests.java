/*
 * Builds the header map that each backend request in these tasks starts from: the configured app
 * version and device id, the device maker and model, a user agent built from the app name, and the
 * configured locale. Each call returns a new mutable HashMap, so a caller can add headers such as
 * Accept without affecting other requests.
 */
package com.tordevio.sdk.scanning.internal;

import android.os.Build;

import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;

import java.util.HashMap;
import java.util.Map;

public class Requests {

    public static Map<String, String> makeDriveAxleHeaders(IConfig config) {
        HashMap<String, String> driveAxleHeaders = new HashMap<>();

        driveAxleHeaders.put("X-Drive-Axle-Version", config.getDeviceVersion());
        driveAxleHeaders.put("X-Device-Type", Build.MANUFACTURER);
        driveAxleHeaders.put("X-Device-Name", Build.MODEL);
        driveAxleHeaders.put("X-Device-Identifier", config.getDeviceId());
        driveAxleHeaders.put("User-Agent", UserAgent.get(config.getAppName()));
        // toLanguageTag gives the BCP 47 form, e.g. a US English locale becomes "en-US".
        driveAxleHeaders.put("Accept-Language", config.getLocale().toLanguageTag());

        return driveAxleHeaders;
    }

}

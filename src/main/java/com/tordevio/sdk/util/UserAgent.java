/*
 * Builds the HTTP headers the SDK sends with requests. get formats a User-Agent from the app name,
 * a fixed version and revision, and the device's OS release, model and build display string.
 * createHeaders adds the language tag, the client key and an optional managed-device id from the
 * IConfig. It also adds a trace id that carries the stored identity's user hash. Each
 * createHeaders call makes a fresh trace id, so no two requests share one.
 */
package com.tordevio.sdk.util;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tordevio.app.Prefs;
import com.tordevio.sdk.auth.Authentication;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UserAgent {

    private static final String LOG_TAG = UserAgent.class.getCanonicalName();

    /**
     * For app name "Driver" this yields "Driver/1.59.2 #35867 (Android <release>; <model>
     * Build/<display>)".
     */
    private static final String FORMAT = "%s/%s #%s (Android %s; %s Build/%s)";

    private static final String TRACE_ID_HEADER_KEY = "x-amzn-trace-id";
    public static String get(String appName) {

        final String version = "1.59.2";
        final int revision = 35867;

        final String platformVersion = Build.VERSION.RELEASE;
        final String deviceName = Build.MODEL;
        final String buildNumber = Build.DISPLAY;

        return String.format(FORMAT, appName, version, revision,
                platformVersion, deviceName, buildNumber);
    }

    public static Map<String, String> createHeaders(IConfig config, Application application) {
        // Generate request headers
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", get(config.getAppName()));
        headers.put("Accept-Language", config.getLocale().toLanguageTag());
        headers.put("Client-Key", config.getClientKey());
        // The managed-device header is added only when the config has an id, so it is absent
        // rather than sent empty.
        if(config.getManagedDeviceId() != null) {
            headers.put("Eleos-Mobile-Managed-Device-Id", config.getManagedDeviceId());
        }
        // Prefs.getIdentity may give null, and getTraceLogID handles that case.
        headers.put(TRACE_ID_HEADER_KEY, getTraceLogID(Prefs.getIdentity(application)));
        return headers;
    }

    /**
     * Builds request trace log id for logging
     * format Root=1-epoch-random;UserID=hash
     * epoch is current time in millis as a hex value
     * random is 32 random hex digits
     * @param authentication the current identity, may be null
     * @return the root id value
     */
    private static String getTraceLogID(Authentication authentication) {
        // The epoch is written in lowercase hex without padding, so 255 ms would become "ff".
        String epoch = Long.toHexString(java.time.Instant.now().toEpochMilli());
        long high = UUID.randomUUID().getMostSignificantBits();
        long low = new Random().nextLong();
        // Each half is zero-padded to 16 hex digits, so random is always 32 digits; a high of 10
        // gives "000000000000000a", and negative longs print as their 16-digit two's-complement
        // form.
        String random = String.format("%016x", high) + String.format("%016x", low);
        // With no identity the ternary yields a null String, which concatenation writes as the
        // text "UserID=null".
        String traceIdValue = "Root=1-" + epoch + "-" + random + ";UserID=" + (authentication != null ? authentication.getUserHash() : null);
        Log.d(LOG_TAG, "Trace id value: " + traceIdValue);
        return traceIdValue;
    }
}

package com.tordevio.sdk.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class IntentHelper {
    private IntentHelper() {
    }

    /**
     * Logs the intent's action and each extra as key=value at debug level under the tag.
     */
    public static void dumpExtras(String tag, Intent intent) {
        if (intent == null) {
            Log.d(tag, "Intent is null");
            return;
        }
        Bundle extras = intent.getExtras();
        Log.d(tag, "Intent " + intent.getAction() + " has " + (extras == null ? 0 : extras.size()) + " extras");
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d(tag, "  " + key + "=" + extras.get(key));
            }
        }
    }
}

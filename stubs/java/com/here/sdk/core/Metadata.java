// Stand-in for HERE SDK's Metadata: named values attached to a map item.
package com.here.sdk.core;

import java.util.HashMap;
import java.util.Map;

public final class Metadata {
    private final Map<String, String> mStrings = new HashMap<>();

    public void setString(String key, String value) {
        mStrings.put(key, value);
    }

    /** Null when no string is stored under the key. */
    public String getString(String key) {
        return mStrings.get(key);
    }
}

// Stand-in for HERE SDK's com.here.time.Duration: a span of time handed to camera animations.
package com.here.time;

public final class Duration {
    private final long mMillis;

    private Duration(long millis) {
        mMillis = millis;
    }

    public static Duration ofMillis(long millis) {
        return new Duration(millis);
    }
}

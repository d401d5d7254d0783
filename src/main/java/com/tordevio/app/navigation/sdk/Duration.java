/*
 * Mutable wrapper around a count of seconds, exposed as field and getter.
 */
package com.tordevio.app.navigation.sdk;

public class Duration {
    public long seconds;

    public long getSeconds() {
        return seconds;
    }

    public Duration(long seconds) {
        this.seconds = seconds;
    }
}

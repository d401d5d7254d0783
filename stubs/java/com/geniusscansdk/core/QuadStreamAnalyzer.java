// Stand-in for Genius Scan SDK's QuadStreamAnalyzer: the state of real-time border detection.
package com.geniusscansdk.core;

public final class QuadStreamAnalyzer {
    public enum Status {
        NOT_FOUND,
        SEARCHING,
        ABOUT_TO_TRIGGER,
        TRIGGER
    }

    public static final class Result {
        public final Status status;

        Result(Status status) {
            this.status = status;
        }
    }
}

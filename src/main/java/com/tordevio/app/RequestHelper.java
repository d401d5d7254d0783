/*
 * Turns Volley's integer request-method constants into readable names for log output, through one
 * static method.
 */
package com.tordevio.app;

import com.android.volley.Request;

public class RequestHelper {
    /**
     * Private because the class holds only a static method and is not meant to be instantiated
     * from outside.
     */
    private RequestHelper() {
    }

    /**
     * The HTTP name of a Volley Request.Method value, for logs; an unknown value gives "UNKNOWN".
     */
    public static String getHttpMethod(int method) {
        // Matching is by the constant's value: for example, Request.Method.PUT gives "PUT", and a
        // value that no case lists falls through to the default.
        switch (method) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // This constant does not name a single HTTP method, so its log name shows both.
                return "GET_OR_POST";
            case Request.Method.GET:
                return "GET";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "UNKNOWN";
        }
    }
}

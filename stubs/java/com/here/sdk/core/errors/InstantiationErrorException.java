// Stand-in for HERE SDK's InstantiationErrorException: thrown when an SDK object can't be built
// from what it was given.
package com.here.sdk.core.errors;

public class InstantiationErrorException extends Exception {
    public InstantiationErrorException(String message) {
        super(message);
    }
}

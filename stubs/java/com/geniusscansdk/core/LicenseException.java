// Stand-in for Genius Scan SDK's LicenseException: thrown when the SDK's licence does not allow
// its use.
package com.geniusscansdk.core;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}

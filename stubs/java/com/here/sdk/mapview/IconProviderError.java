// Stand-in for HERE SDK's IconProviderError: why an icon could not be made.
package com.here.sdk.mapview;

public enum IconProviderError {
    /** A width or height that is not positive. */
    ILLEGAL_ARGUMENT
}

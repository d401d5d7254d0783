// Stand-in for HERE SDK's RenderSize: holds the unit a rendered size is given in.
package com.here.sdk.mapview;

public final class RenderSize {
    public enum Unit {
        PIXELS
    }
}

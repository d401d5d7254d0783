// Stand-in for HERE SDK's MapContentType: the kind of content a map layer draws from its source.
package com.here.sdk.mapview;

public enum MapContentType {
    RASTER_IMAGE
}

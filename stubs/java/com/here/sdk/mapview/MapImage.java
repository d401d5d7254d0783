// Stand-in for HERE SDK's MapImage: an image for map markers. Nothing is drawn, so only its size
// in pixels is kept, which picking markers rests on.
package com.here.sdk.mapview;

public final class MapImage {
    final int width;
    final int height;

    MapImage(int width, int height) {
        this.width = Math.max(width, 0);
        this.height = Math.max(height, 0);
    }
}

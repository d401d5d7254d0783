// Stand-in for HERE SDK's TileUrlProviderCallback: gives the URL of a raster tile.
package com.here.sdk.mapview.datasource;

public interface TileUrlProviderCallback {
    String getTileUrl(long x, long y, int zoomLevel);
}

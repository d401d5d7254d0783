// Stand-in for HERE SDK's PickMapItemsResult: the markers found at a picked point, topmost first.
package com.here.sdk.mapview;

import java.util.List;

public final class PickMapItemsResult {
    private final List<MapMarker> mMarkers;

    PickMapItemsResult(List<MapMarker> markers) {
        mMarkers = markers;
    }

    public List<MapMarker> getMarkers() {
        return mMarkers;
    }
}

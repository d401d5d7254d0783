package com.tordevio.app.loads;

import com.tordevio.app.search.Poi;
import com.google.android.gms.maps.model.Marker;

/**
 * A point of interest and the map marker drawn for it, so the marker's icon can be switched as
 * the zoom changes.
 */
public class PoiMarker {
    public final Marker marker;
    public final Poi poi;

    public PoiMarker(Marker marker, Poi poi) {
        this.marker = marker;
        this.poi = poi;
    }
}

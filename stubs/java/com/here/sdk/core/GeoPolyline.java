// Stand-in for HERE SDK's GeoPolyline: a line through two or more coordinates.
package com.here.sdk.core;

import com.here.sdk.core.errors.InstantiationErrorException;

import java.util.ArrayList;
import java.util.List;

public final class GeoPolyline {
    public List<GeoCoordinates> vertices;

    /** Throws when fewer than two vertices are given, since no line runs through them. */
    public GeoPolyline(List<GeoCoordinates> vertices) throws InstantiationErrorException {
        if (vertices == null || vertices.size() < 2) {
            throw new InstantiationErrorException("A polyline needs at least two vertices.");
        }
        this.vertices = new ArrayList<>(vertices);
    }
}

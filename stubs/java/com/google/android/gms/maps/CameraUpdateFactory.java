// Stand-in for Google Maps' CameraUpdateFactory. Zoom levels follow the Web Mercator projection
// with a 256-pixel world at zoom 0.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final double MAX_ZOOM = 21;

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    /**
     * Centres the bounds and zooms so they fit the map inside the padding. Throws when the map has
     * no room for them yet, as before it is laid out.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                int width = map.getWidth() - 2 * padding;
                int height = map.getHeight() - 2 * padding;
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("The map has no size yet.");
                }
                double west = x(bounds.southwest.longitude);
                double east = x(bounds.northeast.longitude);
                double north = y(bounds.northeast.latitude);
                double south = y(bounds.southwest.latitude);
                double zoom = MAX_ZOOM;
                if (east > west) {
                    zoom = Math.min(zoom, log2(width / (256 * (east - west))));
                }
                if (south > north) {
                    zoom = Math.min(zoom, log2(height / (256 * (south - north))));
                }
                double centerY = (north + south) / 2;
                double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY))));
                LatLng center = new LatLng(latitude, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(center, (float) Math.max(0, zoom));
            }
        };
    }

    /** Mercator x of the longitude, 0 to 1. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of the latitude, 0 (north) to 1 (south). */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}

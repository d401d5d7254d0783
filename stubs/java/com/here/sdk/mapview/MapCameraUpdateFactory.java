// Stand-in for HERE SDK's MapCameraUpdateFactory: camera updates that look at a point or fit a box.
package com.here.sdk.mapview;

import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.GeoCoordinatesUpdate;
import com.here.sdk.core.GeoOrientationUpdate;
import com.here.sdk.core.Rectangle2D;

public final class MapCameraUpdateFactory {

    /** Targets the point with the given orientation, keeping the zoom. */
    public static MapCameraUpdate lookAt(GeoCoordinatesUpdate target, GeoOrientationUpdate orientation) {
        return lookAt(target, orientation, null);
    }

    /** Targets the point at the given zoom or distance, keeping the orientation. */
    public static MapCameraUpdate lookAt(GeoCoordinatesUpdate target, MapMeasure measure) {
        return lookAt(target, null, measure);
    }

    /** Targets the point; a null orientation or measure keeps the camera's. */
    public static MapCameraUpdate lookAt(GeoCoordinatesUpdate target, GeoOrientationUpdate orientation, MapMeasure measure) {
        return new MapCameraUpdate() {
            @Override
            void apply(MapCamera camera) {
                camera.set(new GeoCoordinates(target.latitude, target.longitude), orientation, measure);
            }
        };
    }

    /** Fits the box to the view rectangle, as MapCamera.lookAt does. */
    public static MapCameraUpdate lookAt(GeoBox box, GeoOrientationUpdate orientation, Rectangle2D viewRectangle) {
        return new MapCameraUpdate() {
            @Override
            void apply(MapCamera camera) {
                camera.lookAt(box, orientation, viewRectangle);
            }
        };
    }
}

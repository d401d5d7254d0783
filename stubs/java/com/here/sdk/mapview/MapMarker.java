// Stand-in for HERE SDK's MapMarker: an image pinned to a coordinate, with the metadata the app
// attaches to it. Markers of a higher draw order lie on top.
package com.here.sdk.mapview;

import com.here.sdk.core.Anchor2D;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.Metadata;

public class MapMarker {
    private GeoCoordinates mCoordinates;
    private MapImage mImage;
    private Anchor2D mAnchor;
    private Metadata mMetadata;
    private int mDrawOrder;
    private double mOpacity = 1;

    public MapMarker(GeoCoordinates coordinates, MapImage image) {
        this(coordinates, image, new Anchor2D(0.5, 0.5));
    }

    /** The anchor is the point of the image, in fractions of its size, that sits on the coordinates. */
    public MapMarker(GeoCoordinates coordinates, MapImage image, Anchor2D anchor) {
        mCoordinates = coordinates;
        mImage = image;
        mAnchor = anchor;
    }

    public GeoCoordinates getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(GeoCoordinates coordinates) {
        mCoordinates = coordinates;
    }

    public void setImage(MapImage image) {
        mImage = image;
    }

    public void setAnchor(Anchor2D anchor) {
        mAnchor = anchor;
    }

    public void setDrawOrder(int drawOrder) {
        mDrawOrder = drawOrder;
    }

    /** From 0 (invisible) to 1 (opaque). */
    public void setOpacity(double opacity) {
        mOpacity = opacity;
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    public void setMetadata(Metadata metadata) {
        mMetadata = metadata;
    }

    MapImage getImage() {
        return mImage;
    }

    Anchor2D getAnchor() {
        return mAnchor;
    }

    int getDrawOrder() {
        return mDrawOrder;
    }
}

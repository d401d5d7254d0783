// Stand-in for HERE SDK's MapLayerPriorityBuilder.
package com.here.sdk.mapview;

public final class MapLayerPriorityBuilder {
    private boolean mRenderedLast;

    /** Draws the layer above all others. */
    public MapLayerPriorityBuilder renderedLast() {
        mRenderedLast = true;
        return this;
    }

    public MapLayerPriority build() {
        return new MapLayerPriority(mRenderedLast);
    }
}

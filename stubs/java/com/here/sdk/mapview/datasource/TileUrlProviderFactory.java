// Stand-in for HERE SDK's TileUrlProviderFactory.
package com.here.sdk.mapview.datasource;

public final class TileUrlProviderFactory {
    /** Tile URLs from a template with {x}, {y} and {z} in it. */
    public static TileUrlProviderCallback fromXyzUrlTemplate(String template) {
        return (x, y, zoomLevel) -> template.replace("{x}", String.valueOf(x))
                .replace("{y}", String.valueOf(y))
                .replace("{z}", String.valueOf(zoomLevel));
    }
}

// Stand-in for HERE SDK's TilingScheme: how a raster source's tiles are laid out.
package com.here.sdk.mapview.datasource;

public enum TilingScheme {
    QUAD_TREE_MERCATOR
}

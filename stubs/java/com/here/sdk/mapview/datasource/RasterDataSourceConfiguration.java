// Stand-in for HERE SDK's RasterDataSourceConfiguration: the name, tile provider and cache of a
// raster data source.
package com.here.sdk.mapview.datasource;

import java.util.List;

/**
 * Bundles a raster source's name, tile provider and disk cache, kept in public fields as the
 * constructors receive them.
 */
public final class RasterDataSourceConfiguration {

    public static final class Provider {
        public final TileUrlProviderCallback urlProvider;
        public final TilingScheme tilingScheme;
        public final List<Integer> storageLevels;
        public boolean hasAlphaChannel;

        public Provider(TileUrlProviderCallback urlProvider, TilingScheme tilingScheme, List<Integer> storageLevels) {
            this.urlProvider = urlProvider;
            this.tilingScheme = tilingScheme;
            this.storageLevels = storageLevels;
        }
    }

    public static final class Cache {
        public final String path;
        public final long diskSize;

        public Cache(String path, long diskSize) {
            this.path = path;
            this.diskSize = diskSize;
        }
    }

    public final String name;
    public final Provider provider;
    public final Cache cache;

    public RasterDataSourceConfiguration(String name, Provider provider, Cache cache) {
        this.name = name;
        this.provider = provider;
        this.cache = cache;
    }
}

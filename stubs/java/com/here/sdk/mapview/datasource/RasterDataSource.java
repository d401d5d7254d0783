// Stand-in for HERE SDK's RasterDataSource: a source of raster tiles registered with the map's
// context under its configured name, so layers can draw from it. It is ready once made, and each
// listener added is told so on the main thread.
package com.here.sdk.mapview.datasource;

import android.os.Handler;
import android.os.Looper;

import com.here.sdk.mapview.MapContext;

public final class RasterDataSource {
    private final MapContext mContext;
    private final RasterDataSourceConfiguration mConfiguration;

    public RasterDataSource(MapContext context, RasterDataSourceConfiguration configuration) {
        mContext = context;
        mConfiguration = configuration;
        context.addDataSource(configuration.name);
    }

    /** Withdraws the source from the map's context. */
    public void destroy() {
        mContext.removeDataSource(mConfiguration.name);
    }

    public void addListener(RasterDataSourceListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onRasterDataSourceReady);
    }
}

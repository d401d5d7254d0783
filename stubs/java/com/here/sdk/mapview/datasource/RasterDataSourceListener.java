// Stand-in for HERE SDK's RasterDataSourceListener.
package com.here.sdk.mapview.datasource;

public interface RasterDataSourceListener {
    void onRasterDataSourceReady();

    void onRasterDataSourceError(RasterDataSourceError error);
}

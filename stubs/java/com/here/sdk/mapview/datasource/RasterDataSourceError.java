// Stand-in for HERE SDK's RasterDataSourceError: why a raster source failed. The stand-in's
// sources are ready once made, so it has no values to report.
package com.here.sdk.mapview.datasource;

public enum RasterDataSourceError {
}

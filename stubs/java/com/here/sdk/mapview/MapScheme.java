// Stand-in for HERE SDK's MapScheme: the map styles a scene can load.
package com.here.sdk.mapview;

public enum MapScheme {
    NORMAL_DAY,
    NORMAL_NIGHT,
    HYBRID_DAY,
    HYBRID_NIGHT
}

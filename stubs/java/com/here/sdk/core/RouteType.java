// Stand-in for HERE SDK's RouteType: the road class a road shield icon is drawn for.
package com.here.sdk.core;

public enum RouteType {
    LEVEL_2_ROAD
}

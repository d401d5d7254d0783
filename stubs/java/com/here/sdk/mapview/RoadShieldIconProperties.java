// Stand-in for HERE SDK's RoadShieldIconProperties: what a road shield icon shows.
package com.here.sdk.mapview;

import com.here.sdk.core.RouteType;

/**
 * Holds, in public fields, the five values passed to its constructor.
 */
public final class RoadShieldIconProperties {
    public RouteType routeType;
    public String region;
    public String countryCode;
    public String routeNumberName;
    public String secondaryRouteNumberName;

    public RoadShieldIconProperties(RouteType routeType, String region, String countryCode,
                                    String routeNumberName, String secondaryRouteNumberName) {
        this.routeType = routeType;
        this.region = region;
        this.countryCode = countryCode;
        this.routeNumberName = routeNumberName;
        this.secondaryRouteNumberName = secondaryRouteNumberName;
    }
}

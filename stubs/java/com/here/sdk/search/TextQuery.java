// Stand-in for HERE SDK's TextQuery: the text searched for and the area searched around.
package com.here.sdk.search;

import com.here.sdk.core.CountryCode;
import com.here.sdk.core.GeoCoordinates;

import java.util.List;

public final class TextQuery {

    public static final class Area {
        public final List<CountryCode> countries;
        public final GeoCoordinates areaCenter;

        public Area(List<CountryCode> countries, GeoCoordinates areaCenter) {
            this.countries = countries;
            this.areaCenter = areaCenter;
        }
    }

    public final String query;
    public final Area area;

    public TextQuery(String query, Area area) {
        this.query = query;
        this.area = area;
    }
}

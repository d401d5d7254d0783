// Stand-in for HERE SDK's Place: where a suggestion lies and its address.
package com.here.sdk.search;

import com.here.sdk.core.GeoCoordinates;

public final class Place {
    private final Address mAddress;
    private final GeoCoordinates mGeoCoordinates;

    Place(Address address, GeoCoordinates geoCoordinates) {
        mAddress = address;
        mGeoCoordinates = geoCoordinates;
    }

    public Address getAddress() {
        return mAddress;
    }

    public GeoCoordinates getGeoCoordinates() {
        return mGeoCoordinates;
    }
}

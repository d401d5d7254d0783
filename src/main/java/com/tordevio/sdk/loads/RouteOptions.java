/*
 * Holds three optional route-avoidance flags and moves them through an Android Parcel;
 * writeToParcel and the private Parcel constructor must handle the fields in the same order.
 */
package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The road kinds a route should avoid. A null flag counts as not avoided.
 */
public class RouteOptions implements Parcelable {

    public Boolean avoidDirtRoads;
    public Boolean avoidTollRoads;
    public Boolean avoidTunnels;

    public RouteOptions() {

    }

    public static Parcelable.Creator<RouteOptions> CREATOR = new Parcelable.Creator<RouteOptions>() {
        public RouteOptions createFromParcel(Parcel parcel) {
            return new RouteOptions(parcel);
        }

        public RouteOptions[] newArray(int size) {
            return new RouteOptions[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each value with its type, so a null flag is read back as null, not
        // false.
        parcel.writeValue(avoidDirtRoads);
        parcel.writeValue(avoidTollRoads);
        parcel.writeValue(avoidTunnels);
    }

    /**
     * Reads in the write order; a new field must go at the same place in both methods.
     */
    private RouteOptions(Parcel parcel) {
        avoidDirtRoads = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        avoidTollRoads = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        avoidTunnels = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude and longitude pair in degrees. Both are boxed, so a location read from JSON without
 * one of them keeps it null; Stop.hasLatLng checks for that.
 */
public class Coordinate implements Parcelable {

    protected Double latitude;
    protected Double longitude;

    public Coordinate() {

    }

    public Coordinate(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }

    public static Parcelable.Creator<Coordinate> CREATOR = new Parcelable.Creator<Coordinate>() {
        public Coordinate createFromParcel(Parcel parcel) {
            return new Coordinate(parcel);
        }

        public Coordinate[] newArray(int size) {
            return new Coordinate[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue keeps a null part null; Coordinate(Parcel) reads them in this order.
        parcel.writeValue(latitude);
        parcel.writeValue(longitude);
    }

    private Coordinate(Parcel parcel) {
        latitude = (Double) parcel.readValue(Double.class.getClassLoader());
        longitude = (Double) parcel.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

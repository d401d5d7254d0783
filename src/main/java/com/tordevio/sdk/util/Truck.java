/*
 * Carries a truck profile between Android components as a Parcelable. writeToParcel flattens the
 * fields in one fixed order, and CREATOR rebuilds a Truck through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package com.tordevio.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The truck profile a route is planned for. Sizes are in feet and weights in pounds; a null field
 * is not restricted.
 */
public class Truck implements Parcelable {
    public String type;
    public Float height;
    public Float length;
    public Float width;
    public Float limitedWeight;
    public Float weightPerAxle;
    public Integer trailerCount;
    public String tunnelCategory;
    public String[] hazardousTypes;

    public Truck() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content is reported.
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        // writeValue stores a type tag with each number, so a null Float or Integer comes back as
        // null, not as zero.
        parcel.writeValue(height);
        parcel.writeValue(length);
        parcel.writeValue(width);
        parcel.writeValue(limitedWeight);
        parcel.writeValue(weightPerAxle);
        parcel.writeValue(trailerCount);
        parcel.writeString(tunnelCategory);
        // A null array is written as a marker, and createStringArray turns that back into null.
        parcel.writeStringArray(hazardousTypes);
    }

    protected Truck(Parcel in) {
        type = in.readString();
        // Each read must match the write at the same position; one slip shifts every later field
        // or fails the cast.
        height = (Float) in.readValue(Float.class.getClassLoader());
        length = (Float) in.readValue(Float.class.getClassLoader());
        width = (Float) in.readValue(Float.class.getClassLoader());
        limitedWeight = (Float) in.readValue(Float.class.getClassLoader());
        weightPerAxle = (Float) in.readValue(Float.class.getClassLoader());
        trailerCount = (Integer) in.readValue(Integer.class.getClassLoader());
        tunnelCategory = in.readString();
        hazardousTypes = in.createStringArray();
    }

    public static final Creator<Truck> CREATOR = new Creator<Truck>() {
        public Truck createFromParcel(Parcel in) {
            return new Truck(in);
        }

        public Truck[] newArray(int size) {
            return new Truck[size];
        }
    };
}

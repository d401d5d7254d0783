package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An area around a stop whose entry and exit are reported. A POINT fence is a circle of radius
 * meters around location; a POLYGON fence is bounded by coordinates.
 */
public class Geofence implements Parcelable {

    public enum Type {
        @SerializedName("point") POINT,
        @SerializedName("polygon") POLYGON
    }

    protected String id;
    protected String name;
    /**
     * Null when the JSON names a type this app does not know.
     */
    protected Type type;
    protected Coordinate location;
    protected Double radius;
    protected List<Coordinate> coordinates;

    public Geofence() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public Coordinate getLocation() {
        return location;
    }

    public Double getRadius() {
        return radius;
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    public static Parcelable.Creator<Geofence> CREATOR = new Parcelable.Creator<Geofence>() {
        public Geofence createFromParcel(Parcel parcel) {
            return new Geofence(parcel);
        }

        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        // The constant's name, or null, is read back with Type.valueOf.
        parcel.writeString(type == null ? null : type.name());
        parcel.writeParcelable(location, 0);
        parcel.writeValue(radius);
        parcel.writeTypedList(coordinates);
    }

    private Geofence(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        String typeName = parcel.readString();
        type = typeName == null ? null : Type.valueOf(typeName);
        location = parcel.readParcelable(Coordinate.class.getClassLoader());
        radius = (Double) parcel.readValue(Double.class.getClassLoader());
        coordinates = parcel.createTypedArrayList(Coordinate.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

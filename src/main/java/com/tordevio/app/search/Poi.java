package com.tordevio.app.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest from GET or POST /pois. The field names are the JSON names, so the plain
 * Gson of PoiManager and the snake_case Gson of a load's stops read them alike. The key names the
 * place on the server; a stop added from it keeps it, so the trip planner does not draw it twice.
 */
public class Poi implements Parcelable {

    protected Long id;
    protected String key;
    protected String name;
    protected String description;
    protected String address;
    protected String city;
    protected String state;
    protected String zip;
    protected String phone;
    protected double lat;
    protected double lng;
    protected String icon_url;

    public Poi() {

    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public static Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        public Poi createFromParcel(Parcel parcel) {
            return new Poi(parcel);
        }

        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue keeps a null id null; Poi(Parcel) reads in this order.
        parcel.writeValue(id);
        parcel.writeString(key);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(address);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(zip);
        parcel.writeString(phone);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeString(icon_url);
    }

    private Poi(Parcel parcel) {
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        key = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        address = parcel.readString();
        city = parcel.readString();
        state = parcel.readString();
        zip = parcel.readString();
        phone = parcel.readString();
        lat = parcel.readDouble();
        lng = parcel.readDouble();
        icon_url = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

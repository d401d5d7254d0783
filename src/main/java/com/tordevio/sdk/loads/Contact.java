/*
 * Holds a stop contact's name and phone as two strings and makes them Parcelable, so a Contact can
 * be passed between Android components; CREATOR rebuilds one through the private parcel
 * constructor.
 */
package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The person to reach at a stop.
 */
public class Contact implements Parcelable {

    protected String name;
    protected String phone;

    public Contact() {

    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public static Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel parcel) {
            return new Contact(parcel);
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(phone);
    }

    /**
     * Reads name then phone, the order writeToParcel wrote them; a null field comes back as null.
     */
    private Contact(Parcel parcel) {
        name = parcel.readString();
        phone = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

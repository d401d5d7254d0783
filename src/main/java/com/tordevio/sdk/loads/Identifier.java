/*
 * Keeps an identifier's label and value as two strings and makes it Parcelable: writeToParcel
 * writes both fields, and CREATOR reads them back through the private constructor;
 * describeContents is 0 because no file descriptors are held.
 */
package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A labelled reference number shown with a load or a stop, for example "PO #" and "55021".
 */
public class Identifier implements Parcelable {

    protected String label;
    protected String value;

    public Identifier() {

    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public static Parcelable.Creator<Identifier> CREATOR = new Parcelable.Creator<Identifier>() {
        public Identifier createFromParcel(Parcel parcel) {
            return new Identifier(parcel);
        }

        public Identifier[] newArray(int size) {
            return new Identifier[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeString(value);
    }

    /**
     * Must read label before value to match writeToParcel; changing the order on one side alone
     * swaps the two strings.
     */
    private Identifier(Parcel parcel) {
        label = parcel.readString();
        value = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

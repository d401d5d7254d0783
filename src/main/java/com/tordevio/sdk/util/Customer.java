/*
 * Carries a recipient's name, email and optional account id through a Parcel; writeToParcel and
 * the Parcel constructor must keep the same order: name, email, then id.
 */
package com.tordevio.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recipient of scanned documents, known by an email address or by a Drive Axle account id.
 */
public class Customer implements Parcelable {
    protected String name;
    protected String email;
    protected Integer accountId;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Integer getAccountId() {
        return accountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(email);
        // writeValue keeps a null id null.
        parcel.writeValue(accountId);
    }

    /**
     * Reads in write order; the Integer class loader lets readValue rebuild the boxed id, or null.
     */
    protected Customer(Parcel parcel) {
        name = parcel.readString();
        email = parcel.readString();
        accountId = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Customers from a Parcel.
     */
    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
        public Customer createFromParcel(Parcel parcel) {
            return new Customer(parcel);
        }

        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}

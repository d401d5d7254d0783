package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason the driver may give for declining a rescan request, as the backend lists them with the
 * request: its id and the name shown to the driver.
 */
public class DeclineReason implements Parcelable {

    protected String id;
    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
    }

    protected DeclineReason(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Parcelable.Creator<DeclineReason> CREATOR = new Parcelable.Creator<DeclineReason>() {
        public DeclineReason createFromParcel(Parcel in) {
            return new DeclineReason(in);
        }

        public DeclineReason[] newArray(int size) {
            return new DeclineReason[size];
        }
    };
}

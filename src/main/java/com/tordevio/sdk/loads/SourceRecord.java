package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names the record a recommended location came from, so a load change that accepts or ignores the
 * recommendation can point back at it.
 */
public class SourceRecord implements Parcelable {

    protected String type;
    protected String id;

    public SourceRecord() {

    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public static Parcelable.Creator<SourceRecord> CREATOR = new Parcelable.Creator<SourceRecord>() {
        public SourceRecord createFromParcel(Parcel parcel) {
            return new SourceRecord(parcel);
        }

        public SourceRecord[] newArray(int size) {
            return new SourceRecord[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        parcel.writeString(id);
    }

    private SourceRecord(Parcel parcel) {
        type = parcel.readString();
        id = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

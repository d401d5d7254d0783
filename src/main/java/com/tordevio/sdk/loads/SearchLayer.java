/*
 * Parcelable holder of three public strings, label, code and icon URL, filled by direct field
 * access after the empty constructor. writeToParcel and the private Parcel constructor, which
 * CREATOR calls, must keep the same string order.
 */
package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchLayer implements Parcelable {
    public String label;
    public String code;
    public String iconUrl;

    public SearchLayer() {

    }

    public static Parcelable.Creator<SearchLayer> CREATOR = new Parcelable.Creator<SearchLayer>() {
        public SearchLayer createFromParcel(Parcel parcel) {
            return new SearchLayer(parcel);
        }

        public SearchLayer[] newArray(int size) {
            return new SearchLayer[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeString(code);
        parcel.writeString(iconUrl);
    }

    /**
     * Null strings written with writeString come back as null here.
     */
    private SearchLayer(Parcel parcel) {
        label = parcel.readString();
        code = parcel.readString();
        iconUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Carries a consumer key, a consumer secret and a restrictions raster layer URL, read from
 * snake_case JSON keys, and implements Parcelable so instances can be passed through Android
 * Parcels.
 */
package com.tordevio.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HereCredentials implements Parcelable {
    @SerializedName("consumer_key")
    public String consumerKey;
    @SerializedName("consumer_secret")
    public String consumerSecret;
    @SerializedName("restrictions_raster_layer_url")
    public String restrictionsRasterLayerUrl;

    public HereCredentials() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a fixed order that the private Parcel constructor must read back
        // in the same order; reordering either side swaps values between fields.
        out.writeString(this.consumerKey);
        out.writeString(this.consumerSecret);
        out.writeString(this.restrictionsRasterLayerUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special content such as file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and typed arrays from a Parcel.
     */
    public static Parcelable.Creator<HereCredentials> CREATOR = new Parcelable.Creator<HereCredentials>() {
        public HereCredentials createFromParcel(Parcel in) {
            return new HereCredentials(in);
        }

        public HereCredentials[] newArray(int size) {
            return new HereCredentials[size];
        }
    };

    private HereCredentials(Parcel in) {
        this.consumerKey = in.readString();
        this.consumerSecret = in.readString();
        this.restrictionsRasterLayerUrl = in.readString();
    }
}

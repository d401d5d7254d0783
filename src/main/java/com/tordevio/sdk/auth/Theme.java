/*
 * Holds the primary and dark primary color strings read from the keys primary_color and
 * primary_color_dark. It offers setters for local changes and implements Parcelable so a theme can
 * be written to and read from an Android Parcel.
 */
package com.tordevio.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Theme implements Parcelable {

    @SerializedName("primary_color")
    protected String primaryColorHex;

    @SerializedName("primary_color_dark")
    protected String primaryColorDarkHex;

    public Theme() {}

    public String getPrimaryColorHex() {
        return primaryColorHex;
    }

    public void setPrimaryColorHex(String primaryColorHex) {
        this.primaryColorHex = primaryColorHex;
    }

    public String getPrimaryColorDarkHex() {
        return primaryColorDarkHex;
    }

    public void setPrimaryColorDarkHex(String primaryColorDarkHex) {
        this.primaryColorDarkHex = primaryColorDarkHex;
    }

    /**
     * Everything below here is for implementing Parcelable
     */

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must mirror the read order in the private constructor: primary color
        // first, then the dark variant.
        out.writeString(this.primaryColorHex);
        out.writeString(this.primaryColorDarkHex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the private constructor, and newArray
     * allocates an empty typed array of the requested size.
     */
    public static Parcelable.Creator<Theme> CREATOR
            = new Parcelable.Creator<Theme>() {
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    /**
     * Reads the two strings in the order writeToParcel wrote them.
     */
    private Theme(Parcel in) {
        this.primaryColorHex = in.readString();
        this.primaryColorDarkHex = in.readString();
    }
}

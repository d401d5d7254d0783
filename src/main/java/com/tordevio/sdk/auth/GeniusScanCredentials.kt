/*
 * Holds a key that Gson fills from the JSON field android_genius_scan_key, and lets instances
 * cross Android Parcels, where writeToParcel and the nested Creator must agree on the parcel
 * layout.
 */
package com.tordevio.sdk.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GeniusScanCredentials : Parcelable {
    @SerializedName("android_genius_scan_key")
    var androidGeniusScanKey: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<GeniusScanCredentials> {
        override fun createFromParcel(`in`: Parcel): GeniusScanCredentials {
            // Reads the one int that writeToParcel writes, so the parcel position stays in step
            // with the writer.
            `in`.readInt()
            return GeniusScanCredentials()
        }

        override fun newArray(size: Int): Array<GeniusScanCredentials?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeniusScanCredentials> = Creator()
    }
}

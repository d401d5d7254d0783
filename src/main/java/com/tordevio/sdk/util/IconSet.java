/*
 * Holds one icon either as four image references keyed by Android density bucket or as a single
 * iconRef, and picks the reference suited to a screen density. forDensity returns exactly the
 * bucket's entry, while forBestDensity falls back to lower buckets when that entry is null. It is
 * Parcelable, writing and reading the five strings in the same order, and compares by value
 * through equals and hashCode.
 */
package com.tordevio.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import java.util.Objects;

public class IconSet implements Parcelable {
    protected String mdpi;
    protected String hdpi;
    protected String xhdpi;
    protected String xxhdpi;
    protected String iconRef;

    public IconSet() {}

    public IconSet(String iconRef) {
        this.iconRef = iconRef;
    }

    public IconSet(String mdpi, String hdpi, String xhdpi, String xxhdpi) {
        this.mdpi = mdpi;
        this.hdpi = hdpi;
        this.xhdpi = xhdpi;
        this.xxhdpi = xxhdpi;
    }

    public String getMdpi() {
        return mdpi;
    }

    public void setMdpi(String mdpi) {
        this.mdpi = mdpi;
    }

    public String getHdpi() {
        return hdpi;
    }

    public void setHdpi(String hdpi) {
        this.hdpi = hdpi;
    }

    public String getXhdpi() {
        return xhdpi;
    }

    public void setXhdpi(String xhdpi) {
        this.xhdpi = xhdpi;
    }

    public String getXxhdpi() {
        return xxhdpi;
    }

    public void setXxhdpi(String xxhdpi) {
        this.xxhdpi = xxhdpi;
    }

    /*
     * Get the best image for a given density.
     */
    public String forDensity(int density) {
        // Buckets use the DisplayMetrics thresholds 160, 240 and 320: a 213 dpi screen gets hdpi,
        // 480 dpi gets xxhdpi, and the result is null if that bucket is unset.
        if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return getMdpi();
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return getHdpi();
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return getXhdpi();
        } else {
            return getXxhdpi();
        }
    }

    /**
     * Example: at 480 dpi with only mdpi and hdpi set, the chain skips the null xxhdpi and xhdpi
     * and returns hdpi; it never falls back upward, so a screen at or below 160 dpi with no mdpi
     * gets null.
     */
    public String forBestDensity(int density) {
        if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return getMdpi();
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return getHdpi() != null ? getHdpi() : getMdpi();
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return getXhdpi() != null ? getXhdpi() : getHdpi() != null ? getHdpi() : getMdpi();
        } else {
            return getXxhdpi() != null ? getXxhdpi() : getXhdpi() != null ? getXhdpi() : getHdpi() != null ? getHdpi() : getMdpi();
        }
    }

    public void setIconRef(String iconRef) {
        this.iconRef = iconRef;
    }

    public String getIconRef() {
        return iconRef;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match the Parcel constructor exactly, since the parcel stores the
        // strings without names.
        parcel.writeString(this.mdpi);
        parcel.writeString(this.hdpi);
        parcel.writeString(this.xhdpi);
        parcel.writeString(this.xxhdpi);
        parcel.writeString(this.iconRef);
    }

    private IconSet(Parcel parcel) {
        this.mdpi = parcel.readString();
        this.hdpi = parcel.readString();
        this.xhdpi = parcel.readString();
        this.xxhdpi = parcel.readString();
        this.iconRef = parcel.readString();
    }

    public static final Parcelable.Creator<IconSet> CREATOR = new Parcelable.Creator<IconSet>() {

        public IconSet createFromParcel(Parcel parcel) {
            return new IconSet(parcel);
        }

        public IconSet[] newArray(int size) {
            return new IconSet[size];
        }

    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IconSet iconSet = (IconSet) o;
        // All five strings take part, iconRef included, and hashCode uses the same set.
        return Objects.equals(mdpi, iconSet.mdpi) && Objects.equals(hdpi, iconSet.hdpi) &&
                Objects.equals(xhdpi, iconSet.xhdpi) && Objects.equals(xxhdpi, iconSet.xxhdpi) &&
                Objects.equals(iconRef, iconSet.iconRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mdpi, hdpi, xhdpi, xxhdpi, iconRef);
    }
}

/*
 * Describes one dashboard entry that Gson builds from JSON: a type, header, icon, an optional
 * top-level info image and a raw properties element from which status summaries, an info image and
 * a news feed are parsed on demand. It is passed between Android components as a Parcelable,
 * writing properties and the info image as Gson JSON strings that the Parcel constructor parses
 * back in the same order. equals and hashCode cover all five fields, so two items decoded from
 * identical JSON compare equal.
 */
package com.tordevio.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DashboardItem implements Parcelable {
    public enum Type {
        @SerializedName("loads")
        LOADS,

        @SerializedName("messages")
        MESSAGES,

        @SerializedName("news")
        NEWS,

        @SerializedName("todo")
        TODOS,

        @SerializedName("payroll")
        PAYROLL,

        @SerializedName("hos")
        HOS,

        @SerializedName("my-truck")
        MY_TRUCK,

        @SerializedName("info")
        INFO,

        @SerializedName("carousel")
        CAROUSEL
    }

    protected Type type;
    protected String header;
    protected IconSet icon;
    private JsonElement properties;
    /**
     * Filled by Gson from the top-level "info-image" key; getInfoImage does not return this field
     * but parses the one nested inside properties.
     */
    @SerializedName("info-image")
    protected InfoImage infoImage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt((type == null) ? -1 : type.ordinal());
        parcel.writeString(header);
        parcel.writeParcelable(icon, flags);
        if (this.properties != null) {
            parcel.writeString(new Gson().toJson(this.properties));
        } else {
            // A null string marks absent properties, which the constructor checks before parsing.
            parcel.writeString(null);
        }
        // InfoImage is not parceled directly; it travels as JSON text rebuilt with Gson, with null
        // again meaning absent.
        parcel.writeString((infoImage == null) ? null : new Gson().toJson(infoImage));
    }

    private DashboardItem(Parcel parcel) {
        int typeIndex = parcel.readInt();
        this.type = (typeIndex == -1) ? null : Type.values()[typeIndex];
        this.header = parcel.readString();
        this.icon = parcel.readParcelable(IconSet.class.getClassLoader());
        String properties = parcel.readString();
        if (properties != null) {
            this.properties = new Gson().fromJson(properties, JsonElement.class);
        }
        String infoImage = parcel.readString();
        if (infoImage != null) {
            this.infoImage = new Gson().fromJson(infoImage, InfoImage.class);
        }
    }

    public static final Parcelable.Creator<DashboardItem> CREATOR
            = new Parcelable.Creator<DashboardItem>() {

        public DashboardItem createFromParcel(Parcel parcel) {
            return new DashboardItem(parcel);
        }

        public DashboardItem[] newArray(int size) {
            return new DashboardItem[size];
        }

    };

    public DashboardItem() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public IconSet getIcon() {
        return icon;
    }

    public void setIcon(IconSet icon) {
        this.icon = icon;
    }

    public JsonObject getProperties() {
        return (properties != null && properties.isJsonObject()) ? properties.getAsJsonObject() : null;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }

    /**
     * Builds an insertion-ordered map from label to code out of the status-summaries array,
     * skipping entries lacking either value. Example:
     * [{label:Open,code:A},{label:Done},{label:Open,code:B}] gives {Open=B}, since the second
     * entry has no code and a repeated label overwrites the value while keeping its first
     * position. Returns null when the array is absent and an empty map when it is empty.
     */
    public Map<String, String> getStatusSummaries() {
        JsonObject properties = getProperties();
        Map<String, String> statusSummaries = null;
        if (properties != null && properties.get("status-summaries") != null
                && properties.get("status-summaries").isJsonArray()) {
            statusSummaries = new LinkedHashMap<String, String>();
            JsonArray codePairs = properties.getAsJsonArray("status-summaries");
            for (JsonElement elem : codePairs) {
                // Elements are cast directly, so each array entry must be a JSON object.
                JsonObject codeObj = (JsonObject) elem;
                String label = (codeObj.get("label") != null
                        && !codeObj.get("label").isJsonNull())
                        ? codeObj.get("label").getAsString()
                        : null;
                String code = (codeObj.get("code") != null
                        && !codeObj.get("code").isJsonNull())
                        ? codeObj.get("code").getAsString()
                        : null;
                if (label != null && code != null) {
                    statusSummaries.put(label, code);
                }
            }
        }
        return statusSummaries;
    }

    /**
     * Parses a new InfoImage from properties on every call, so each caller gets its own instance.
     */
    public InfoImage getInfoImage() {
        JsonObject properties = getProperties();
        InfoImage image = null;
        if (properties != null && properties.get("info-image") != null &&
                properties.get("info-image").isJsonObject()) {
            JsonObject imageJson = properties.get("info-image").getAsJsonObject();
            image = new Gson().fromJson(imageJson, InfoImage.class);
        }
        return image;
    }

    public String getNewsFeed() {
        JsonObject properties = getProperties();
        return (properties != null && properties.get("news-feed") != null && !properties.get("news-feed").isJsonNull())
                ? properties.get("news-feed").getAsString()
                : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DashboardItem that = (DashboardItem) o;
        // properties is compared as a JsonElement, so two items match only when their property
        // trees are structurally equal.
        return type == that.type && Objects.equals(header, that.header) &&
                Objects.equals(icon, that.icon) && Objects.equals(properties, that.properties) &&
                Objects.equals(infoImage, that.infoImage);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, keeping the two consistent.
        return Objects.hash(type, header, icon, properties, infoImage);
    }
}

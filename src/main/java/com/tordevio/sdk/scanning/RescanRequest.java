/*
 * Carries a rescan request between Android components as a Parcelable. The shown constructor fills
 * every field from a Parcel, and writeToParcel writes them in that same order. The getters hand
 * out the stored values, except that missing page and decline reason lists come back as empty
 * lists. Custom metadata crosses the Parcel as a Bundle of strings, and the date crosses as epoch
 * milliseconds.
 */
package com.tordevio.sdk.scanning;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's request that the driver scan a sent document again: for which load and document
 * types, who asked and when, the pages as they were sent, and the reasons the driver may decline
 * with. The custom metadata goes onto the new document.
 */
public class RescanRequest implements Parcelable {

    protected String id;
    protected String loadNumber;
    protected String[] documentTypes;
    protected Map<String, String> customMetadata;
    protected Date requestedAt;
    protected String customerName;
    protected String notes;
    protected List<RescanDocumentPage> pages;
    protected List<DeclineReason> declineReasons;

    public String getId() {
        return id;
    }

    public String getLoadNumber() {
        return loadNumber;
    }

    public String[] getDocumentTypes() {
        return documentTypes;
    }

    /**
     * The document types joined by commas, or null when there are none.
     */
    public String getDocumentTypeString() {
        // For example, {"BOL", "POD"} gives "BOL, POD", and an empty array gives null rather than
        // "".
        return documentTypes == null || documentTypes.length == 0 ? null : TextUtils.join(", ", documentTypes);
    }

    public Map<String, String> getCustomMetadata() {
        return customMetadata;
    }

    public Date getRequestedAt() {
        return requestedAt;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getNotes() {
        return notes;
    }

    public List<RescanDocumentPage> getPages() {
        // A missing list gives a new empty list on each call and is not stored, so items added to
        // it are lost.
        return pages == null ? new ArrayList<>() : pages;
    }

    public List<DeclineReason> getDeclineReasons() {
        return declineReasons == null ? new ArrayList<>() : declineReasons;
    }

    /**
     * The first page's thumbnail, or null for a request without pages.
     */
    public String getThumbnailUrl() {
        // Also null when the first page has no thumbnail.
        return getPages().isEmpty() ? null : getPages().get(0).getThumbnailUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each write must match the read at the same position in the Parcel constructor;
        // reordering or skipping one shifts every later read.
        out.writeString(id);
        out.writeString(loadNumber);
        out.writeStringArray(documentTypes);
        // A null map is written as a null Bundle, so it reads back as null, not as an empty map.
        Bundle custom = null;
        if (customMetadata != null) {
            custom = new Bundle();
            for (Map.Entry<String, String> entry : customMetadata.entrySet()) {
                custom.putString(entry.getKey(), entry.getValue());
            }
        }
        out.writeBundle(custom);
        // -1 marks a missing date: a Date whose getTime() is -1 also reads back as null.
        out.writeLong(requestedAt == null ? -1 : requestedAt.getTime());
        out.writeString(customerName);
        out.writeString(notes);
        // A null list is written as null and createTypedArrayList reads it back as null, which
        // getPages and getDeclineReasons then turn into an empty list.
        out.writeTypedList(pages);
        out.writeTypedList(declineReasons);
    }

    protected RescanRequest(Parcel in) {
        id = in.readString();
        loadNumber = in.readString();
        documentTypes = in.createStringArray();
        // The Bundle holds only strings, so any class loader that can load Bundle will do here.
        Bundle custom = in.readBundle(getClass().getClassLoader());
        if (custom != null) {
            customMetadata = new HashMap<>();
            // The rebuilt HashMap does not keep the original map's iteration order.
            for (String key : custom.keySet()) {
                customMetadata.put(key, custom.getString(key));
            }
        }
        long time = in.readLong();
        requestedAt = time == -1 ? null : new Date(time);
        customerName = in.readString();
        notes = in.readString();
        pages = in.createTypedArrayList(RescanDocumentPage.CREATOR);
        declineReasons = in.createTypedArrayList(DeclineReason.CREATOR);
    }

    /**
     * Android needs this static field to rebuild RescanRequest objects and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<RescanRequest> CREATOR = new Parcelable.Creator<RescanRequest>() {
        public RescanRequest createFromParcel(Parcel in) {
            return new RescanRequest(in);
        }

        public RescanRequest[] newArray(int size) {
            return new RescanRequest[size];
        }
    };
}

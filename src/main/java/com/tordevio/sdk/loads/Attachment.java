package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordevio.sdk.util.MediaType;

import java.util.Date;
import java.util.Locale;

/**
 * A file attached to a load: a video, a PDF or an image, with a thumbnail to list it by.
 */
public class Attachment implements Parcelable {

    protected String id;
    protected String title;
    /**
     * The media type as sent, "video", "pdf" or "image" in any case.
     */
    protected String mediaType;
    protected String thumbnailUrl;
    protected String fullUrl;
    protected Date createdAt;

    public Attachment() {

    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null for a missing or unknown media type.
     */
    public MediaType getMediaType() {
        if (mediaType == null) {
            return null;
        }
        try {
            return MediaType.valueOf(mediaType.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public static Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        public Attachment createFromParcel(Parcel parcel) {
            return new Attachment(parcel);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(mediaType);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(fullUrl);
        // A null date is written as -1 and read back as null.
        parcel.writeLong(createdAt == null ? -1 : createdAt.getTime());
    }

    private Attachment(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        mediaType = parcel.readString();
        thumbnailUrl = parcel.readString();
        fullUrl = parcel.readString();
        long created = parcel.readLong();
        createdAt = created == -1 ? null : new Date(created);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of the document a rescan request asks for again: its number and the thumbnail of the
 * page as it was sent.
 */
public class RescanDocumentPage implements Parcelable {

    protected int pageNumber;
    protected String thumbnailUrl;

    public int getPageNumber() {
        return pageNumber;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageNumber);
        out.writeString(thumbnailUrl);
    }

    protected RescanDocumentPage(Parcel in) {
        pageNumber = in.readInt();
        thumbnailUrl = in.readString();
    }

    public static final Parcelable.Creator<RescanDocumentPage> CREATOR = new Parcelable.Creator<RescanDocumentPage>() {
        public RescanDocumentPage createFromParcel(Parcel in) {
            return new RescanDocumentPage(in);
        }

        public RescanDocumentPage[] newArray(int size) {
            return new RescanDocumentPage[size];
        }
    };
}

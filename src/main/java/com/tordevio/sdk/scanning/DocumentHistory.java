/*
 * Holds one delivery record of a document and carries it across Android parcels. The @Expose marks
 * pick the fields Gson reads and writes when Gson is built to honour them.
 */
package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * One delivery of a document: to whom (a customer or an email address), when, and how the
 * transmission ended.
 */
public class DocumentHistory implements Parcelable {

    @Expose
    protected String mCustomerName;
    @Expose
    protected String mEmail;
    @Expose
    protected String mLastTransmissionStatus;
    @Expose
    protected Date mSentAt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mCustomerName);
        out.writeString(mEmail);
        out.writeString(mLastTransmissionStatus);
        // A null date is written as -1, since a long cannot carry null, and the constructor turns
        // -1 back into null.
        out.writeLong(mSentAt == null ? -1 : mSentAt.getTime());
    }

    protected DocumentHistory(Parcel in) {
        // Reads in the exact order writeToParcel writes, so the two must change together.
        mCustomerName = in.readString();
        mEmail = in.readString();
        mLastTransmissionStatus = in.readString();
        long sentAt = in.readLong();
        mSentAt = sentAt == -1 ? null : new Date(sentAt);
    }

    public static final Parcelable.Creator<DocumentHistory> CREATOR = new Parcelable.Creator<DocumentHistory>() {
        public DocumentHistory createFromParcel(Parcel in) {
            return new DocumentHistory(in);
        }

        public DocumentHistory[] newArray(int size) {
            return new DocumentHistory[size];
        }
    };
}

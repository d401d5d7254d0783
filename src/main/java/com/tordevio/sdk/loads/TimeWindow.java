package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * The time a stop is due, from one moment to another. An appointment at a fixed time has the same
 * from and to.
 */
public class TimeWindow implements Parcelable {

    protected Date from;
    protected Date to;

    public TimeWindow() {

    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

    public static Parcelable.Creator<TimeWindow> CREATOR = new Parcelable.Creator<TimeWindow>() {
        public TimeWindow createFromParcel(Parcel parcel) {
            return new TimeWindow(parcel);
        }

        public TimeWindow[] newArray(int size) {
            return new TimeWindow[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null date is written as -1 and read back as null.
        parcel.writeLong(from == null ? -1 : from.getTime());
        parcel.writeLong(to == null ? -1 : to.getTime());
    }

    private TimeWindow(Parcel parcel) {
        long fromTime = parcel.readLong();
        from = fromTime == -1 ? null : new Date(fromTime);
        long toTime = parcel.readLong();
        to = toTime == -1 ? null : new Date(toTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

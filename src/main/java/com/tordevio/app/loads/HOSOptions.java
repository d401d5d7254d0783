package com.tordevio.app.loads;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

/**
 * How the trip planner shows the driving time left: whether on the map, from which stop, from when
 * (null for now) and until when. duration is an absolute end time; durationModified is a span in
 * milliseconds the driver entered, or -1 when there is none, and wins over duration.
 */
public class HOSOptions implements Parcelable {

    private static final String LOG_TAG = HOSOptions.class.getCanonicalName();

    public Boolean showOnMap;
    public int startStopIndex = 0;
    public Date startTime;
    public Date duration;
    public long durationModified = -1;

    public HOSOptions() {
    }

    // Copy constructor
    public HOSOptions(HOSOptions oldOptions) {
        showOnMap = oldOptions.showOnMap;
        startStopIndex = oldOptions.startStopIndex;
        startTime = oldOptions.startTime;
        duration = oldOptions.duration;
        durationModified = oldOptions.durationModified;
    }

    /**
     * The route starts at the start stop and leaves at the start time, and the range the time left
     * reaches along it comes with the route, so a change of any of these needs a new route;
     * showOnMap only changes whether the range is drawn.
     */
    public boolean needsNewRoute(HOSOptions newOptions) {
        if (startStopIndex != newOptions.startStopIndex) {
            Log.d(LOG_TAG, "Recalculate due to start stop");
            return true;
        }
        if (startTime == null ? newOptions.startTime != null : !startTime.equals(newOptions.startTime)) {
            Log.d(LOG_TAG, "Recalculate due to start time");
            return true;
        }
        if (durationModified != newOptions.durationModified
                || (duration == null ? newOptions.duration != null : !duration.equals(newOptions.duration))) {
            Log.d(LOG_TAG, "Recalculate due to driving time");
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(showOnMap);
        parcel.writeInt(startStopIndex);
        parcel.writeValue(startTime == null ? null : startTime.getTime());
        parcel.writeValue(duration == null ? null : duration.getTime());
        parcel.writeLong(durationModified);
    }

    public static final Creator<HOSOptions> CREATOR = new Creator<HOSOptions>() {
        public HOSOptions createFromParcel(Parcel in) {
            return new HOSOptions(in);
        }

        public HOSOptions[] newArray(int size) {
            return new HOSOptions[size];
        }
    };

    private HOSOptions(Parcel in) {
        showOnMap = (Boolean) in.readValue(Boolean.class.getClassLoader());
        startStopIndex = in.readInt();
        Long start = (Long) in.readValue(Long.class.getClassLoader());
        startTime = start == null ? null : new Date(start);
        Long end = (Long) in.readValue(Long.class.getClassLoader());
        duration = end == null ? null : new Date(end);
        durationModified = in.readLong();
    }
}

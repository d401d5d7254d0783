/*
 * Builds only a read-only italic TextView showing the metadata disclaimer; the location itself is
 * read later, in getValue, through the LocationCallback given to the four-argument createView, so
 * that form must be used on the same instance beforehand. getValue stores a serialized result on
 * the view's field_value tag and returns a matching string: PERMISSION_DENIED with no location,
 * UNKNOWN for a stale or imprecise fix, otherwise the location as JSON text. valueToString gives
 * primitives back as text and objects as JSON.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.forms.LocationCallback;
import com.tordevio.sdk.messaging.forms.serialize.CurrentLocationSerializer;
import com.tordevio.sdk.messaging.forms.serialize.StringSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tmctrans.app.R;

/**
 * Saves the last known location of the device, to a maximum accuracy of 500m and maximum age of
 * 5 minutes. If the last known location doesn't meet our criteria, marks the location as "UNKNOWN".
 */
public class CurrentLocationType extends FieldType implements Parcelable {
    private static final String LOG_TAG = CurrentLocationType.class.getName();

    public static final String CODE = "CURRENT-LOCATION";
    /**
     * Compared against Location.getAccuracy, a radius in meters.
     */
    private static final float MAX_ACCURACY = 500.0f;
    /**
     * 1000 * 60 * 5 = 300000 milliseconds.
     */
    private static final long MAX_AGE = 1000 * 60 * 5; // 5 minutes
    private static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Set only by the four-argument createView and not written to the parcel, so an instance
     * rebuilt through CREATOR has no callback and getValue reports PERMISSION_DENIED.
     */
    private LocationCallback mLocationCallback;

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callback) {
        // Returns no view; callers need the overload that takes a LocationCallback.
        return null;
    }

    public View createView(Context c, Field field, LocationCallback locationCallback, IFieldTypeCallbacks callback) {
        mLocationCallback = locationCallback;
        TextView tv = (TextView) configureView(field, new TextView(c));

        // Style consent message
        tv.setTypeface(null, Typeface.ITALIC);
        // A missing or non-primitive disclaimer leaves the text empty.
        JsonElement text = field.getMetadataJson() == null ? null : field.getMetadataJson().get("disclaimer");
        if (text != null && text.isJsonPrimitive()) {
            tv.setText(text.getAsString());
        }
        return tv;
    }

    @Override
    public String getValue(View view, Field field) {
        Location loc = null;
        if (mLocationCallback != null) {
            loc = mLocationCallback.getLocation();
        } else {
            Log.i(LOG_TAG, "Location callback is null.");
        }

        // A missing callback and a callback returning null both end up here, and both are recorded
        // as PERMISSION_DENIED.
        if (loc == null) {
            view.setTag(R.id.field_value, new StringSerializer().serialize(PERMISSION_DENIED));
            Log.i(LOG_TAG, "Location Permissions Denied");
            return PERMISSION_DENIED;
        }

        // Age is wall-clock now minus the fix time. A fix 6 minutes old gives 360000 ms, over
        // 300000, so UNKNOWN; one 4 minutes old with 600 m accuracy is also UNKNOWN. Since both
        // tests are strict, exactly 300000 ms and 500 m still pass.
        long age = System.currentTimeMillis() - loc.getTime();
        float accuracy = loc.getAccuracy();

        if (age > MAX_AGE || accuracy > MAX_ACCURACY) {
            Log.d(LOG_TAG, "Age of last fix: " + age);
            Log.d(LOG_TAG, "Accuracy of last fix: " + accuracy);
            Log.d(LOG_TAG, "Dropping location: " + loc.getLatitude() + ", " + loc.getLongitude());
            view.setTag(R.id.field_value, new StringSerializer().serialize(UNKNOWN));
            return UNKNOWN;
        } else {
            Log.d(LOG_TAG, "Found location.");

            JsonElement serializedLoc =
                    new CurrentLocationSerializer().serialize(loc);

            // The tag holds the JSON object itself, while the return value is its JSON text.
            view.setTag(R.id.field_value, serializedLoc);
            return new Gson().toJson(serializedLoc.getAsJsonObject());
        }
    }

    @Override
    public String valueToString(Context c, Field field, JsonElement jsonElement) {
        // For example the stored "UNKNOWN" comes back as is; a JSON null or an array yields null.
        if (jsonElement.isJsonPrimitive()) {
          return jsonElement.getAsString();
        } else if (jsonElement.isJsonObject()) {
          return new Gson().toJson(jsonElement.getAsJsonObject());
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { }

    @Override
    public String humanReadableString(Context ctx, Field field, JsonElement rawValue) {
        // Always null, whatever the stored value.
        return null;
    }

    public CurrentLocationType() { }

    private CurrentLocationType(Parcel in) { }

    public static final Parcelable.Creator<CurrentLocationType> CREATOR = new Parcelable.Creator<CurrentLocationType>() {
        @Override
        public CurrentLocationType createFromParcel(Parcel source) {
            return new CurrentLocationType(source);
        }

        @Override
        public CurrentLocationType[] newArray(int size) {
            return new CurrentLocationType[size];
        }
    };
}

/*
 * A location field that takes its fix the way CurrentLocationType does but is never seen. The view
 * the parent builds is kept whole and only hidden, so the parent's value handling stays in place.
 * The creator ignores the parcel and builds a new instance.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.forms.LocationCallback;

/**
 * The current location, like CurrentLocationType, taken when the form is sent without showing
 * anything: its view is gone.
 */
public class AutomaticCurrentLocationType extends CurrentLocationType implements Parcelable {

    public static final String CODE = "AUTOMATIC-CURRENT-LOCATION";

    @Override
    public View createView(Context c, Field field, LocationCallback locationCallback, IFieldTypeCallbacks callback) {
        View view = super.createView(c, field, locationCallback, callback);
        // GONE rather than INVISIBLE, so the hidden field leaves no gap in the form's layout.
        view.setVisibility(View.GONE);
        return view;
    }

    public AutomaticCurrentLocationType() {
    }

    public static final Parcelable.Creator<AutomaticCurrentLocationType> CREATOR = new Parcelable.Creator<AutomaticCurrentLocationType>() {
        @Override
        public AutomaticCurrentLocationType createFromParcel(Parcel source) {
            return new AutomaticCurrentLocationType();
        }

        @Override
        public AutomaticCurrentLocationType[] newArray(int size) {
            return new AutomaticCurrentLocationType[size];
        }
    };
}

/*
 * Builds a star rating bar whose value is kept as a whole number on the view's R.id.field_value
 * tag. createView applies an optional prefill, seeds the tag from the bar's rating and only then
 * installs the change listener, so the prefill does not call onValueChanged yet is still stored.
 * serialize maps zero stars to JSON null; no state is parcelled.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.util.view.ColoredRatingBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.tmctrans.app.R;

/**
 * A star rating, stored as the whole number of stars; no stars is no value.
 */
public class RatingType extends FieldType implements Parcelable {

    public static final String CODE = "RATING";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        return createView(c, field, callbacks, null);
    }

    public View createView(Context c, final Field field, final IFieldTypeCallbacks callbacks, JsonElement prefill) {
        final View view = LayoutInflater.from(c).inflate(R.layout.rating_item, null);
        configureView(field, view);
        ColoredRatingBar ratingBar = (ColoredRatingBar) view.findViewById(R.id.rating_view);
        // Whole-star steps keep the rating integral before serialize rounds it.
        ratingBar.setStepSize(1.0f);
        // A non-editable field shows its stars but ignores touches.
        ratingBar.setIsIndicator(!field.getEditable());
        if (prefill != null && prefill.isJsonPrimitive()) {
            try {
                // getAsFloat also parses numeric strings, so 4 and "4" both give four stars; other
                // text throws NumberFormatException.
                ratingBar.setRating(prefill.getAsFloat());
            } catch (NumberFormatException ignored) {
                // Not a number: the rating starts empty.
            }
        }
        view.setTag(R.id.field_value, serialize(ratingBar.getRating()));
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            view.setTag(R.id.field_value, serialize(rating));
            callbacks.onValueChanged(RatingType.this, field, view);
        });
        return view;
    }

    private static JsonElement serialize(float rating) {
        // Example: 3.0 gives 3, while 0 gives JSON null, so an empty bar counts as no value.
        return rating > 0 ? new JsonPrimitive(Math.round(rating)) : JsonNull.INSTANCE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public RatingType() {
    }

    private RatingType(Parcel in) {
    }

    public static final Parcelable.Creator<RatingType> CREATOR = new Parcelable.Creator<RatingType>() {
        @Override
        public RatingType createFromParcel(Parcel source) {
            return new RatingType(source);
        }

        @Override
        public RatingType[] newArray(int size) {
            return new RatingType[size];
        }
    };
}

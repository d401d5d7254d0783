/*
 * Builds the editor of a numeric field: createView inflates the number text layout and passes it
 * to configureEditText with the number keypad flags, which also let the driver type a minus sign
 * and a decimal point, so "-12.5" can be entered. No parsing or range check happens in this class.
 * The type has no state, so the parcel methods write and read nothing.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.util.view.ColoredEditText;
import com.tmctrans.app.R;

/**
 * A number, typed on the number keypad (sign and decimal point allowed) and stored as its text.
 */
public class NumberType extends FieldType implements Parcelable {

    public static final String CODE = "NUMBER";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        ColoredEditText editText = (ColoredEditText) LayoutInflater.from(c).inflate(R.layout.single_line_number, null);
        return configureEditText(field, editText, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, callbacks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public NumberType() {
    }

    private NumberType(Parcel in) {
    }

    /**
     * Rebuilds a stateless instance, since the parcel carries no data.
     */
    public static final Parcelable.Creator<NumberType> CREATOR = new Parcelable.Creator<NumberType>() {
        @Override
        public NumberType createFromParcel(Parcel source) {
            return new NumberType(source);
        }

        @Override
        public NumberType[] newArray(int size) {
            return new NumberType[size];
        }
    };
}

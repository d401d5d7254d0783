/*
 * Builds the editor of a phone field: createView reuses the number text layout but hands it to
 * configureEditText with the phone input class, so the keyboard offers the phone dialpad with
 * symbols such as + and * rather than the number keypad NumberType uses. The type keeps no state,
 * so parcelling writes and reads nothing.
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
 * A phone number, typed on the phone keypad and stored as its text.
 */
public class PhoneType extends FieldType implements Parcelable {

    public static final String CODE = "PHONE";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        ColoredEditText editText = (ColoredEditText) LayoutInflater.from(c).inflate(R.layout.single_line_number, null);
        return configureEditText(field, editText, InputType.TYPE_CLASS_PHONE, callbacks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public PhoneType() {
    }

    private PhoneType(Parcel in) {
    }

    /**
     * Each unparcelled instance is a new empty one, the same as the public constructor gives.
     */
    public static final Parcelable.Creator<PhoneType> CREATOR = new Parcelable.Creator<PhoneType>() {
        @Override
        public PhoneType createFromParcel(Parcel source) {
            return new PhoneType(source);
        }

        @Override
        public PhoneType[] newArray(int size) {
            return new PhoneType[size];
        }
    };
}

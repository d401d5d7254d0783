/*
 * Builds a one-line text input for a form field from the single_line_item layout. It then hands
 * the view to configureEditText together with the field, the input type and the callbacks.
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
 * One line of text, stored as a string.
 */
public class SingleLineTextType extends FieldType implements Parcelable {

    public static final String CODE = "SINGLE-LINE";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        // Inflated with no parent, so the layout's root must be a ColoredEditText or the cast
        // fails.
        ColoredEditText editText = (ColoredEditText) LayoutInflater.from(c).inflate(R.layout.single_line_item, null);
        // Plain text input, with the keyboard capitalizing the first letter of each sentence.
        return configureEditText(field, editText,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callbacks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public SingleLineTextType() {
    }

    private SingleLineTextType(Parcel in) {
    }

    public static final Parcelable.Creator<SingleLineTextType> CREATOR = new Parcelable.Creator<SingleLineTextType>() {
        @Override
        public SingleLineTextType createFromParcel(Parcel source) {
            return new SingleLineTextType(source);
        }

        @Override
        public SingleLineTextType[] newArray(int size) {
            return new SingleLineTextType[size];
        }
    };
}

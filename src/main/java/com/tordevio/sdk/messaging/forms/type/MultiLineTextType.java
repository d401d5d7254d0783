/*
 * Builds the editor of a free-text field that spans several lines: createView inflates the shared
 * single-line text layout, turns it into a multi-line box at least three lines tall and hands it
 * to configureEditText with text, multi-line and sentence-capital flags. The type holds no state,
 * so the parcel methods write and read nothing and an unparcelled instance is simply a fresh one.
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
 * Several lines of text, stored as a string.
 */
public class MultiLineTextType extends FieldType implements Parcelable {

    public static final String CODE = "MULTI-LINE";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        ColoredEditText editText = (ColoredEditText) LayoutInflater.from(c).inflate(R.layout.single_line_item, null);
        // Clears single-line mode so the text wraps and Enter adds lines; setMinLines then keeps
        // the box three lines tall even when empty.
        editText.setSingleLine(false);
        editText.setMinLines(3);
        return configureEditText(field, editText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callbacks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public MultiLineTextType() {
    }

    private MultiLineTextType(Parcel in) {
    }

    public static final Parcelable.Creator<MultiLineTextType> CREATOR = new Parcelable.Creator<MultiLineTextType>() {
        @Override
        public MultiLineTextType createFromParcel(Parcel source) {
            return new MultiLineTextType(source);
        }

        @Override
        public MultiLineTextType[] newArray(int size) {
            return new MultiLineTextType[size];
        }
    };
}

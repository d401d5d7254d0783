/*
 * Shows the field's label as read-only HTML text in a plain TextView, with links that can be
 * tapped. The callbacks go unused because the field has no value to report.
 */
package com.tordevio.sdk.messaging.forms.type;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tordevio.sdk.messaging.dao.Field;

/**
 * Text to read, with no value: the field's label, as HTML, with tappable links.
 */
public class StaticTextType extends FieldType implements Parcelable {

    public static final String CODE = "STATIC-TEXT";

    @Override
    public View createView(Context c, Field field, IFieldTypeCallbacks callbacks) {
        TextView textView = (TextView) configureView(field, new TextView(c));
        // A null label leaves the TextView empty.
        if (field.getLabel() != null) {
            // FROM_HTML_MODE_COMPACT separates block elements with a single line break, and this
            // overload needs API level 24.
            textView.setText(Html.fromHtml(field.getLabel(), Html.FROM_HTML_MODE_COMPACT));
        }
        // Without this movement method, links in the HTML are drawn but tapping them does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public StaticTextType() {
    }

    private StaticTextType(Parcel in) {
    }

    public static final Parcelable.Creator<StaticTextType> CREATOR = new Parcelable.Creator<StaticTextType>() {
        @Override
        public StaticTextType createFromParcel(Parcel source) {
            return new StaticTextType(source);
        }

        @Override
        public StaticTextType[] newArray(int size) {
            return new StaticTextType[size];
        }
    };
}

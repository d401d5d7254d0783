package com.tordevio.sdk.messaging.event;

import android.view.View;

import com.tordevio.sdk.messaging.dao.Field;

/**
 * Posted when the value of a form field changed; the view holds the value in its field_value tag.
 */
public class FieldValueChangedEvent {

    private final Field field;
    private final View view;

    public FieldValueChangedEvent(Field field, View view) {
        this.field = field;
        this.view = view;
    }

    public Field getField() {
        return field;
    }

    public View getView() {
        return view;
    }
}

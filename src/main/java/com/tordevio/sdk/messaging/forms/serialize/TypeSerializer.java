package com.tordevio.sdk.messaging.forms.serialize;

import com.google.gson.JsonElement;

/**
 * Turns a field type's value into the JsonElement a form stores in a view's R.id.field_value tag
 * and sends, and back.
 */
public interface TypeSerializer {

    /**
     * A null value gives JSON null.
     */
    JsonElement serialize(Object value);

    /**
     * Null and JSON null give null.
     */
    Object deserialize(JsonElement value);
}

/*
 * Writes any value as the JSON string of its toString() and reads any JSON primitive back as text,
 * so numbers and booleans return as strings.
 */
package com.tordevio.sdk.messaging.forms.serialize;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

/**
 * Stores a value as its text.
 */
public class StringSerializer implements TypeSerializer {

    @Override
    public JsonElement serialize(Object value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString());
    }

    /**
     * Arrays and objects give null.
     */
    @Override
    public Object deserialize(JsonElement value) {
        // A JSON number 12.5 comes back as "12.5"; JsonNull is not a primitive, so it gives null.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}

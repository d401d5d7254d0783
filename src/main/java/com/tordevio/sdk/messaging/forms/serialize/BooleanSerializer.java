package com.tordevio.sdk.messaging.forms.serialize;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

/**
 * Stores a boolean as a JSON boolean.
 */
public class BooleanSerializer implements TypeSerializer {

    @Override
    public JsonElement serialize(Object value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive((Boolean) value);
    }

    /**
     * Reads a JSON boolean, or a string as Gson does ("true" in any case gives true). Arrays and
     * objects give null.
     */
    @Override
    public Object deserialize(JsonElement value) {
        return value != null && value.isJsonPrimitive() ? value.getAsBoolean() : null;
    }
}

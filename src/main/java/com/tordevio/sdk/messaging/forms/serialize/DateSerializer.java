package com.tordevio.sdk.messaging.forms.serialize;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores a date as its local calendar day, "yyyy-MM-dd".
 */
public class DateSerializer implements TypeSerializer {

    protected String getPattern() {
        return "yyyy-MM-dd";
    }

    @Override
    public JsonElement serialize(Object value) {
        return value == null ? JsonNull.INSTANCE
                : new JsonPrimitive(new SimpleDateFormat(getPattern()).format((Date) value));
    }

    /**
     * Reads the text in the device time zone.
     *
     * @throws IllegalArgumentException when the text does not match the pattern
     */
    @Override
    public Object deserialize(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        try {
            return new SimpleDateFormat(getPattern()).parse(value.getAsString());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + value, e);
        }
    }
}

package com.tordevio.sdk.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Gson adapter for ISO 8601 dates. Writes UTC with milliseconds ("2016-03-01T12:00:00.000Z");
 * reads a date alone or a date-time with or without fraction and offset (a missing offset means
 * the device's zone). Registered for Date, Timestamp and java.sql.Date, it returns the type asked
 * for.
 */
public class Iso8601DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private static final DateTimeFormatter WRITER = ISODateTimeFormat.dateTime().withZoneUTC();
    private static final DateTimeFormatter PARSER = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(WRITER.print(src.getTime()));
    }

    /**
     * An empty string reads as null; text that is not ISO 8601 throws JsonParseException.
     */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String text = json.getAsString();
        if (text.isEmpty()) {
            return null;
        }
        long millis;
        try {
            millis = PARSER.parseMillis(text);
        } catch (IllegalArgumentException e) {
            throw new JsonParseException("Not an ISO 8601 date: " + text, e);
        }
        if (typeOfT == Timestamp.class) {
            return new Timestamp(millis);
        } else if (typeOfT == java.sql.Date.class) {
            return new java.sql.Date(millis);
        }
        return new Date(millis);
    }
}

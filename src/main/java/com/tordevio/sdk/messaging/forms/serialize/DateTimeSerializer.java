package com.tordevio.sdk.messaging.forms.serialize;

/**
 * Stores a date and time in the device time zone, without a zone, in the pattern a DATETIME
 * field's prefill is read with, "yyyy-MM-dd'T'HH:mm:ss".
 */
public class DateTimeSerializer extends DateSerializer {

    @Override
    protected String getPattern() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }
}

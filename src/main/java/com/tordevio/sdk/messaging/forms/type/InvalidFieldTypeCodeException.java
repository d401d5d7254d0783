package com.tordevio.sdk.messaging.forms.type;

/**
 * Thrown by FieldType.fromCode for a code with no known field type.
 */
public class InvalidFieldTypeCodeException extends Exception {

    public InvalidFieldTypeCodeException(Throwable cause) {
        super(cause);
    }
}

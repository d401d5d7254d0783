/*
 * Checks that a required multi-pick list turns its chosen JSON array into comma-joined text, and
 * that Field.validate passes it only when at least one choice is present.
 */
package com.tordevio.sdk.messaging.forms.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tordevio.sdk.messaging.dao.Field;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

import org.junit.Test;

public class MultiPickListTypeTest {

    /**
     * The local check a form's values get, on screen and when a workflow sends them without one.
     */
    @Test
    public void aRequiredMultiPickListPassesOnlyWithAChoice() {
        Field field = new Field();
        field.setCode("DOC-TYPE");
        field.setFieldTypeCode(MultiPickListType.CODE);
        field.setRequired(true);
        // The type is looked up from the field's type code set above.
        FieldType type = field.getFieldType();

        JsonArray chosen = new JsonArray();
        chosen.add("BOL");
        chosen.add("POD");
        // Choices are joined in array order, with no spaces.
        assertEquals("BOL,POD", type.valueToString(field, chosen));
        assertNull(field.validate(type.valueToString(field, chosen)));
        // An empty array and JsonNull both give text that fails validation, so validate returns a
        // message.
        assertNotNull(field.validate(type.valueToString(field, new JsonArray())));
        assertNotNull(field.validate(type.valueToString(field, JsonNull.INSTANCE)));
    }
}

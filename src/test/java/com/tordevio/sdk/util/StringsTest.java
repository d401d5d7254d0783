/*
 * Checks Strings.join and Strings.isValid. join writes null items as the word null, uses a comma
 * when no separator is given, and gives empty text for a null list. isValid is false for null,
 * empty and whitespace-only text.
 */
package com.tordevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringsTest {
    @Test
    public void joinKeepsNullItemsInPlace() {
        assertEquals("'a',null,'b'", Strings.join(Arrays.asList("'a'", null, "'b'")));
        assertEquals("x\nnull", Strings.join(Arrays.asList("x", null), "\n"));
        assertEquals("", Strings.join(null, ","));
    }

    @Test
    public void isValidRejectsNullEmptyAndBlank() {
        assertFalse(Strings.isValid(null));
        assertFalse(Strings.isValid(""));
        assertFalse(Strings.isValid("  "));
        assertTrue(Strings.isValid(" a "));
    }
}

package com.tordevio.sdk.util;

/**
 * Small string helpers shared by the SDK and the app.
 */
public class Strings {
    public static final String DEFAULT_SEPARATOR = ",";

    private Strings() {
    }

    /**
     * True when the text is non-null and holds something other than whitespace.
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static String join(Iterable<?> items) {
        return join(items, DEFAULT_SEPARATOR);
    }

    /**
     * Joins the items' text forms with the separator. A null item is written as "null", as
     * String.valueOf does, so no position is lost; a null list gives the empty string.
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(String.valueOf(item));
            first = false;
        }
        return sb.toString();
    }
}

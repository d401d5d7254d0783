/*
 * Runs a script through JsRunner.call with a NativeJSONObject that wraps parsed JSON. The script
 * reads numbers, strings, arrays, a nested object and null as plain JavaScript values. Its
 * returned object then goes back through NativeJSONObject.toJsonElement and must equal the
 * expected JSON.
 */
package com.tordevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.mozilla.javascript.NativeObject;

public class JsRunnerTest {
    @Test
    public void scriptSeesJsonAsObjectsAndItsResultComesBackAsJson() {
        String json = "{\"count\":2,\"name\":\"a\",\"tags\":[\"x\",\"y\"],\"inner\":{\"ok\":true},\"none\":null}";
        // keys counts all five input fields, including none, so a JSON null is a present property,
        // not a missing one. half, 2 / 4 = 0.5, checks that fractions survive while count's 3
        // stays whole.
        Object result = JsRunner.call(
                "var wrapper = function(w) { return { count: w.count + 1, name: w.name + '!',"
                        + " tags: w.tags.map(function(t) { return t.toUpperCase(); }), ok: w.inner.ok,"
                        + " half: w.count / 4, none: w.none, keys: Object.keys(w).length }; }",
                "wrapper", new NativeJSONObject(JsonParser.parseString(json).getAsJsonObject()));

        assertTrue(result instanceof NativeObject);
        JsonElement expected = JsonParser.parseString(
                "{\"count\":3,\"name\":\"a!\",\"tags\":[\"X\",\"Y\"],\"ok\":true,\"half\":0.5,\"none\":null,\"keys\":5}");
        assertEquals(expected, NativeJSONObject.toJsonElement(result));
        // Whole numbers come back as integers, not as 3.0.
        assertEquals("3", NativeJSONObject.toJsonElement(result).getAsJsonObject().get("count").toString());
    }
}

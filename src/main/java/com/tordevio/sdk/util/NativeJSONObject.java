package com.tordevio.sdk.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import java.util.Map;

/**
 * A Rhino object built from a Gson JsonObject, so scripts see it as a plain JavaScript object, and
 * the conversion back from what a script returns to Gson.
 *
 * JSON numbers become JavaScript numbers (doubles), nested objects and arrays become objects and
 * arrays, and JSON null becomes null. The objects get their prototypes when JsRunner passes them to
 * a script.
 */
public class NativeJSONObject extends NativeObject {

    public NativeJSONObject(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            defineProperty(entry.getKey(), toJs(entry.getValue()), ScriptableObject.EMPTY);
        }
    }

    private static Object toJs(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        } else if (element.isJsonObject()) {
            return new NativeJSONObject(element.getAsJsonObject());
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            Object[] items = new Object[array.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = toJs(array.get(i));
            }
            return new NativeArray(items);
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isNumber()) {
            return primitive.getAsDouble();
        }
        return primitive.getAsString();
    }

    /**
     * Gives every object and array without a prototype, this one's children included, the standard
     * ones of the scope, so scripts can call their methods.
     */
    static void attach(Object value, Scriptable scope) {
        if (value instanceof NativeArray) {
            NativeArray array = (NativeArray) value;
            if (array.getPrototype() == null) {
                array.setPrototype(ScriptableObject.getArrayPrototype(scope));
                array.setParentScope(scope);
            }
            for (Object item : array.toArray()) {
                attach(item, scope);
            }
        } else if (value instanceof NativeObject) {
            NativeObject object = (NativeObject) value;
            if (object.getPrototype() == null) {
                object.setPrototype(ScriptableObject.getObjectPrototype(scope));
                object.setParentScope(scope);
            }
            for (Object id : object.getIds()) {
                attach(id instanceof Integer ? object.get((Integer) id, object) : object.get(id.toString(), object), scope);
            }
        }
    }

    /**
     * Converts a value a script produced into Gson. Whole numbers come back as integers (2.0
     * gives 2), undefined and null give JsonNull, and functions, which JSON cannot hold, give
     * JsonNull too.
     */
    public static JsonElement toJsonElement(Object value) {
        if (value instanceof Wrapper) {
            value = ((Wrapper) value).unwrap();
        }
        if (value == null || value instanceof Undefined) {
            return JsonNull.INSTANCE;
        } else if (value instanceof NativeArray) {
            NativeArray array = (NativeArray) value;
            JsonArray json = new JsonArray();
            for (int i = 0; i < array.getLength(); i++) {
                json.add(toJsonElement(array.get(i, array)));
            }
            return json;
        } else if (value instanceof NativeObject) {
            NativeObject object = (NativeObject) value;
            JsonObject json = new JsonObject();
            for (Object id : object.getIds()) {
                String key = id.toString();
                Object item = id instanceof Integer ? object.get((Integer) id, object) : object.get(key, object);
                json.add(key, toJsonElement(item));
            }
            return json;
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && !Double.isInfinite(number) && Math.abs(number) < 1e15) {
                return new JsonPrimitive((long) number);
            }
            return new JsonPrimitive(number);
        } else if (value instanceof CharSequence) {
            return new JsonPrimitive(value.toString());
        }
        return JsonNull.INSTANCE;
    }
}

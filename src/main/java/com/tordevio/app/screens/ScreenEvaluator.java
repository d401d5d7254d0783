package com.tordevio.app.screens;

import android.util.Log;

import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.util.JsRunner;
import com.tordevio.sdk.util.NativeJSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Builds a screen's cards by running its definition script, a JavaScript function that takes the
 * data the screen was opened with and returns the cards as an array of objects: {type: "action",
 * action: {...}, description} or {type: "static-text", description}.
 */
public class ScreenEvaluator {
    private static final String LOG_TAG = ScreenEvaluator.class.getName();

    /**
     * The cards, or null when the script fails or returns no array. Without data the script gets
     * an empty object.
     */
    public static List<Screen.Card> getCards(JsonObject data, Screen screen) {
        try {
            Object result = JsRunner.call("var screen = " + screen.getDefinitionJavascript(), "screen",
                    new NativeJSONObject(data != null ? data : new JsonObject()));
            JsonElement cards = NativeJSONObject.toJsonElement(result);
            if (!cards.isJsonArray()) {
                Log.w(LOG_TAG, "Screen " + screen.getCode() + " gave no cards: " + cards);
                return null;
            }
            return new Gson().fromJson(cards, new TypeToken<List<Screen.Card>>() {}.getType());
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Screen " + screen.getCode() + " failed: " + e.getMessage(), e);
            return null;
        }
    }
}

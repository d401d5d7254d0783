/*
 * Calls ScreenEvaluator.getCards directly, with no activity involved. One test runs the RESOURCES
 * script read from the StubServer's seed.json, both with and without data, and checks the cards
 * that come back. The other feeds small inline scripts and expects null. The screen and seedScreen
 * helpers build a Screen holding only a code and a definition script, which is all that getCards
 * receives here.
 */
package com.tordevio.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevio.sdk.messaging.dao.Screen;
import com.tordevio.sdk.util.Action;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A custom screen's cards from its definition script: the seed's Resources screen with and without
 * the data it was opened with, and the scripts that give no cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenEvaluatorTest {

    @Test
    public void theScriptGetsTheScreensDataOrAnEmptyObjectAndItsCardsComeBack() throws IOException {
        Screen resources = seedScreen("RESOURCES");
        JsonObject data = new JsonObject();
        data.addProperty("load_number", "1001");
        // Given data whose load_number is 1001, the script returns four cards, and the last one is
        // built from that number.
        List<Screen.Card> cards = ScreenEvaluator.getCards(data, resources);
        assertEquals(4, cards.size());
        assertEquals("static-text", cards.get(0).type);
        assertEquals("Guides and contacts for the road.", cards.get(0).description);
        // Card 1 is an action card carrying a VIDEO_LIBRARY Action for the safety library. It is
        // the same card that ScreenActivityTest taps.
        Action library = cards.get(1).action;
        assertEquals("action", cards.get(1).type);
        assertEquals(Action.Type.VIDEO_LIBRARY, library.getType());
        assertEquals("Safety library", library.getLabel());
        assertEquals("safety", library.getLibrary());
        assertEquals("Opened from load 1001", cards.get(3).description);

        // Null data still yields a list, but one card shorter than the list built with the load
        // number: 3 instead of 4.
        assertEquals(3, ScreenEvaluator.getCards(null, resources).size());
    }

    @Test
    public void aScriptThatFailsOrGivesNoArrayGivesNoCards() {
        // Each of these three cases gives null rather than an empty list. In the first, a property
        // is read on an undefined value. In the second, the script returns an object, not an
        // array. In the third, the script does not parse.
        assertNull(ScreenEvaluator.getCards(null, screen("function (data) { return data.load.number; }")));
        assertNull(ScreenEvaluator.getCards(null, screen("function (data) { return {type: 'static-text'}; }")));
        assertNull(ScreenEvaluator.getCards(null, screen("function (data) { return [")));
    }

    private static Screen screen(String script) {
        Screen screen = new Screen();
        screen.setCode("TEST");
        screen.setDefinitionJavascript(script);
        return screen;
    }

    /**
     * Scans the seed's entities array for an entity of type screen whose properties.code matches,
     * then wraps its definition_javascript. The stream is closed by try-with-resources, and when
     * nothing matches the test fails.
     */
    private static Screen seedScreen(String code) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("entities")) {
                JsonObject properties = e.getAsJsonObject().getAsJsonObject("properties");
                if ("screen".equals(e.getAsJsonObject().get("type").getAsString()) && code.equals(properties.get("code").getAsString())) {
                    return screen(properties.get("definition_javascript").getAsString());
                }
            }
        }
        throw new AssertionError("No screen " + code + " in the seed");
    }
}

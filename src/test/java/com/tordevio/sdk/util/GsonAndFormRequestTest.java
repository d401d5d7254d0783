/*
 * Sends real GsonRequest and FormRequest objects through a Volley queue to a backend started for
 * each test, and returns whatever reached the success or error listener. Each test signs in first,
 * and afterwards the queue and then the backend are stopped. send clears the shared mResult,
 * queues the request and waits until a listener fills it, so requests run one after another and
 * every assertion sees the result of the latest send.
 */
package com.tordevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevio.app.Backend;
import com.tordevio.app.StartApp;
import com.tordevio.sdk.auth.AppConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's two Volley requests against the stand-in backend, as its managers send them: JSON
 * parsed into the class asked for, with the headers given; a refusal and a body that is not that
 * JSON reach the error listener; form parameters with the characters a form must escape, and the
 * answer's text as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GsonAndFormRequestTest {
    private Backend backend;
    private RequestQueue queue;

    @Before
    public void signIn() throws IOException {
        // Signing in yields both the server the URLs point at and the app that serves as the
        // queue's context.
        backend = Backend.signIn("DRIVER1", "truck1234");
        queue = Volley.newRequestQueue(backend.app);
    }

    @After
    public void stopBackend() {
        // The queue is stopped first, so its threads send nothing more to the server that is being
        // shut down.
        queue.stop();
        backend.stop();
    }

    @Test
    public void aGsonRequestParsesItsClassOrTellsWhyNot() {
        // With a known client key, the answer parses into AppConfig; the cast holds only because
        // the success listener stored a parsed object rather than an error.
        AppConfig config = (AppConfig) send(new GsonRequest<>(backend.server.baseUrl() + "/apps/platform/config", AppConfig.class,
                headers("Client-Key", "tmctrans"), this::answered, this::failed));
        assertEquals("Driver code", config.usernameLabel);

        // An unknown key gets a 404. The error listener receives a VolleyError whose
        // networkResponse still carries that status and the JSON body with the server's message.
        VolleyError unknown = (VolleyError) send(new GsonRequest<>(backend.server.baseUrl() + "/apps/platform/config",
                AppConfig.class, headers("Client-Key", "nobody"), this::answered, this::failed));
        assertEquals(404, unknown.networkResponse.statusCode);
        assertEquals("No app for client key nobody", JsonParser.parseString(
                new String(unknown.networkResponse.data, StandardCharsets.UTF_8)).getAsJsonObject().get("message").getAsString());

        // A page is no app config.
        Object page = send(new GsonRequest<>(backend.server.baseUrl() + "/pages/fuel", AppConfig.class,
                headers(), this::answered, this::failed));
        // ParseError is a VolleyError, so a body that is not AppConfig JSON reaches the error
        // listener; the assertion message shows whatever arrived instead.
        assertTrue(String.valueOf(page), page instanceof ParseError);
    }

    @Test
    public void aFormRequestEscapesItsParametersAndGivesTheAnswersText() {
        String token = backend.app.getAuthentication().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Ampersand, equals and plus would split or change a form field if left unescaped, and the
        // dash and accented letters are outside ASCII; the value must come back from the server
        // character for character.
        params.put("custom", "{\"home_terminal\": \"Ames & Sons = 1+1 – Dépôt\"}");
        String answer = (String) send(new FormRequest(Request.Method.POST, backend.server.baseUrl() + "/authenticate", params,
                headers(), this::answered, this::failed));
        JsonObject user = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("user");
        assertEquals("Ames & Sons = 1+1 – Dépôt", user.getAsJsonObject("custom").get("home_terminal").getAsString());

        // The same parameters with a token the server refuses: the 401 reaches the error listener
        // with its status intact.
        params.put("token", "ended");
        VolleyError ended = (VolleyError) send(new FormRequest(Request.Method.POST, backend.server.baseUrl() + "/authenticate",
                params, headers(), this::answered, this::failed));
        assertEquals(401, ended.networkResponse.statusCode);
    }

    /** What reached the request's listeners: the parsed answer or the error. */
    private Object mResult;

    private void answered(Object response) {
        mResult = response;
    }

    private void failed(VolleyError error) {
        mResult = error;
    }

    /**
     * Clearing mResult first keeps a result left over from an earlier send from ending the wait
     * early. The wait gives up after 20 seconds and fails the test, so a request that never
     * answers cannot hang the run.
     */
    private Object send(Request<?> request) {
        mResult = null;
        queue.add(request);
        assertTrue(StartApp.waitUntil(() -> mResult != null, 20_000));
        return mResult;
    }

    /**
     * Accept: application/json is always set, then the arguments are added as name, value, name,
     * value. For example, headers("Client-Key", "nobody") gives two entries. An odd count throws
     * ArrayIndexOutOfBoundsException when the last name looks for its value.
     */
    private static Map<String, String> headers(String... pairs) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        for (int i = 0; i < pairs.length; i += 2) {
            headers.put(pairs[i], pairs[i + 1]);
        }
        return headers;
    }
}

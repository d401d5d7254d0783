/*
 * Starts the app from its launcher intent against a StubServer that runs for each test, and checks
 * the login form's hint and reset label against the seed's tmctrans app config. It then signs in
 * as the seed's first user and compares the dashboard cards' headings with that user's profile
 * dashboard items, in order. The seed is read from StubServer's own resources, so the expected
 * values follow whatever the server is seeded with. pointAt must run before launch so that both
 * base URLs name this server.
 */
package com.tordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The app's start from its launcher intent, against the stand-in backend: the login form with the
 * labels of the app's config, and once signed in the dashboard with a card per dashboard item. The
 * expected values are read from the backend's seed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {
    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        // pointAt drops a trailing slash and sets both base URLs, so the app must not be launched
        // before this runs.
        StartApp.pointAt(mServer.baseUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
        // @After runs even when an assertion fails, so the server is stopped and AppProcess.end
        // runs on every outcome.
        AppProcess.end();
    }

    @Test
    public void launcherShowsTheConfiguredLoginAndSignedInTheDashboardCards() throws IOException {
        JsonObject seed;
        // The seed comes from the StubServer class's package resources, the same file the server
        // answers from.
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject config = seed.getAsJsonObject("apps").getAsJsonObject("tmctrans");
        // Only the first seeded user is used, for the credentials and for the expected dashboard.
        JsonObject user = seed.getAsJsonArray("users").get(0).getAsJsonObject();

        // launch waits up to 60 seconds for the username field or a started activity, so a first
        // start is expected to stay on LoginActivity.
        Activity login = StartApp.launch();
        assertEquals(LoginActivity.class, login.getClass());
        // The label is checked as the field's hint, which visibleTexts would also report while the
        // field is empty.
        assertEquals(config.get("username_label").getAsString(),
                ((TextView) login.findViewById(R.id.username)).getHint().toString());
        assertTrue(StartApp.visibleTexts(login).contains(config.get("reset_password_label").getAsString()));

        // signIn returns the login activity itself when no activity starts and an alert shows
        // instead, which would fail the class check below.
        Activity dashboard = StartApp.signIn(login, user.get("username").getAsString(), user.get("password").getAsString());
        assertEquals(DashboardActivity.class, dashboard.getClass());
        List<String> expected = new ArrayList<>();
        for (JsonElement item : user.getAsJsonObject("profile").getAsJsonArray("dashboard")) {
            expected.add(item.getAsJsonObject().get("header").getAsString());
        }
        ViewGroup cards = dashboard.findViewById(R.id.dashboard_container);
        // Cards are added after the dashboard's data arrives, so this polls for up to ten seconds;
        // its result is ignored, and a shortfall shows up in the list comparison.
        StartApp.waitUntil(() -> cards.getChildCount() >= expected.size(), 10_000);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each card must hold a label_heading TextView; the headings must match the seed in
            // count and order.
            headers.add(((TextView) cards.getChildAt(i).findViewById(R.id.label_heading)).getText().toString());
        }
        assertEquals(expected, headers);
    }
}

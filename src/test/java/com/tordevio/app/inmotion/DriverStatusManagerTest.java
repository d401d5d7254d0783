/*
 * Runs DriverStatusManager against a JDK HttpServer whose /driver_status handler counts requests
 * in mPolls. The handler answers the first request with no body and later ones with driving true.
 * The test stores a driver identity, registers a callback that keeps the driving flag and begins
 * polling. After the first poll it checks that no callback came, then calls fetch and expects a
 * second request and a single true.
 */
package com.tordevio.app.inmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordevio.app.Application;
import com.tordevio.app.Config;
import com.tordevio.app.Prefs;
import com.tordevio.app.StartApp;
import com.tordevio.sdk.auth.Authentication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The driver status poller when the backend answers GET /driver_status with an empty body: the
 * listeners learn nothing from it, and the next poll still goes out and its status reaches them.
 * A backend of the test answers the first poll empty and later ones with a status.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DriverStatusManagerTest {
    /**
     * Shared by the server thread and the test: the count chooses the answer and lets the test
     * wait for a given poll.
     */
    private final AtomicInteger mPolls = new AtomicInteger();
    private HttpServer mBackend;

    @Before
    public void startBackend() throws IOException {
        // Binds to loopback on a free port; a backlog of 0 takes the system default.
        mBackend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mBackend.createContext("/driver_status", exchange -> {
            byte[] body = mPolls.incrementAndGet() == 1 ? new byte[0]
                    : "{\"driving\": true, \"recheck_interval_ms\": 60000}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells HttpServer that no body follows, so the first answer is a 200
            // with headers only. Later answers send their exact byte length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mBackend.start();
        // Set after start so the real port is known.
        Config.setBaseUrl("http://127.0.0.1:" + mBackend.getAddress().getPort());
    }

    @After
    public void stopBackend() {
        mBackend.stop(0);
    }

    @Test
    public void pollingGoesOnAfterAnEmptyAnswer() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Authentication driver = new Authentication();
        driver.setUsername("DRIVER1");
        driver.setToken("token-1");
        // The identity, with a token, is stored before begin so the poller has a signed-in driver.
        Prefs.putIdentity(app, driver);

        DriverStatusManager manager = new DriverStatusManager(app);
        List<Boolean> statuses = new ArrayList<>();
        manager.addCallback((driving, hos) -> statuses.add(driving), "test");
        manager.begin();
        assertTrue(StartApp.waitUntil(() -> mPolls.get() == 1, 30_000));
        // After the first poll, half a second is allowed for any callback before checking that the
        // list is still empty.
        StartApp.settle(500);
        assertEquals("an empty answer tells the listeners nothing", List.of(), statuses);

        // fetch asks for a status again without waiting for a scheduled poll. Its answer must be
        // the second request.
        manager.fetch();
        assertTrue(StartApp.waitUntil(() -> !statuses.isEmpty(), 30_000));
        assertEquals(2, mPolls.get());
        assertEquals(List.of(true), statuses);
        // cancel stops polling before the backend is stopped after the test.
        manager.cancel();
    }
}

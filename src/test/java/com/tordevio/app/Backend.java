package com.tordevio.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in backend of stubs/server for a test that goes through the app: started on a free
 * port with the app pointed at it and a driver signed in through AuthManager. Collects every event
 * the app posts, and runs the tree sync as ConversationManager's sync thread does.
 */
public class Backend {
    public final StubServer server;
    public final Application app;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final Map<Thread, List<Object>> syncEvents = new ConcurrentHashMap<>();

    private Backend() throws IOException {
        server = StubServer.start(0);
        StartApp.pointAt(server.baseUrl());
        app = (Application) RuntimeEnvironment.getApplication();
        StartApp.installProviders();
        app.getEventBus().register(this);
    }

    /** Starts the backend and signs the driver in. */
    public static Backend signIn(String username, String password) throws IOException {
        Backend backend = new Backend();
        JsonObject login = new JsonObject();
        login.addProperty("username", username);
        login.addProperty("password", password);
        new AuthManager(backend.app).login(login, false);
        backend.await(LoginSucceededEvent.class);
        return backend;
    }

    public void stop() {
        app.getEventBus().unregister(this);
        server.stop();
        AppProcess.end();
    }

    public void onEvent(Object event) {
        events.add(event);
        List<Object> sync = syncEvents.get(Thread.currentThread());
        if (sync != null) {
            sync.add(event);
        }
    }

    /**
     * Runs one tree sync on a thread of its own (its requests block while their answers arrive on
     * the main looper) to its end, and gives the events it posted.
     */
    public List<Object> sync() {
        Thread thread = new Thread(new TreeSync(app), "Test sync");
        List<Object> posted = new CopyOnWriteArrayList<>();
        syncEvents.put(thread, posted);
        thread.start();
        assertTrue("The sync did not end", StartApp.waitUntil(() -> !thread.isAlive(), 30_000));
        return posted;
    }

    /** Waits for the next event of the type (one already posted counts) and takes it. */
    public <T> T await(Class<T> type) {
        Object[] found = new Object[1];
        StartApp.waitUntil(() -> {
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    found[0] = event;
                    return true;
                }
            }
            return false;
        }, 30_000);
        if (found[0] == null) {
            fail("No " + type.getSimpleName() + " among " + events);
        }
        return type.cast(found[0]);
    }

    /** Forgets the events posted so far. */
    public void clear() {
        events.clear();
    }
}

package com.tordevio.sdk.messaging.forms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.tordevio.app.Application;
import com.tordevio.app.Config;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.LoginFailedEvent;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.messaging.dao.ContactDao;
import com.tordevio.sdk.messaging.dao.DaoSession;
import com.tordevio.sdk.messaging.dao.Form;
import com.tordevio.sdk.messaging.dao.TodoCompletion;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.ConversationsUnchangedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeFailedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.event.TodoCompletedEvent;
import com.tordevio.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in and the tree sync through the app's own AuthManager and TreeSync, against the stand-in
 * backend of stubs/server started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendSyncTest {
    private StubServer server;
    private Application app;
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = StubServer.start(0);
        Config.setBaseUrl(server.baseUrl());
        Config.setDriveAxleBaseUrl(server.baseUrl() + "/driveaxle");
        app = (Application) RuntimeEnvironment.getApplication();
        app.getEventBus().register(this);
    }

    @After
    public void stopBackend() {
        app.getEventBus().unregister(this);
        server.stop();
    }

    public void onEvent(LoginSucceededEvent event) {
        events.add(event);
    }

    public void onEvent(LoginFailedEvent event) {
        events.add(event);
    }

    public void onEvent(SynchronizeSucceededEvent event) {
        events.add(event);
    }

    public void onEvent(SynchronizeFailedEvent event) {
        events.add(event);
    }

    public void onEvent(ConversationsChangedEvent event) {
        events.add(event);
    }

    public void onEvent(ConversationsUnchangedEvent event) {
        events.add(event);
    }

    public void onEvent(TodoCompletedEvent event) {
        events.add(event);
    }

    @Test
    public void signInThenSyncBringsTheBackendsFormsAndContacts() {
        signIn("DRIVER1", "truck1234");
        LoginSucceededEvent login = await(LoginSucceededEvent.class);
        assertEquals("DRIVER1", login.getAuthentication().getUsername());

        TreeSync treeSync = new TreeSync(app);
        assertTrue(treeSync.mSessionManager.isAuthenticated());
        sync(treeSync);
        await(SynchronizeSucceededEvent.class);
        await(ConversationsChangedEvent.class);

        DaoSession session = treeSync.mMessagesSessionManager.getMessagesSession();
        List<String> forms = new ArrayList<>();
        for (Form form : session.getFormDao().loadAll()) {
            forms.add(form.getCode());
        }
        assertTrue(forms.toString(), forms.contains("CHAT") && forms.contains("DELAY") && forms.contains("INSPECTION"));
        Contact dispatch = session.getContactDao().queryBuilder()
                .where(ContactDao.Properties.Code.eq(Contact.CODE_DEFAULT)).unique();
        assertEquals("Dispatch", dispatch.getName());

        // Nothing changed on either side: the root hashes agree and the server answers 304.
        sync(treeSync);
        await(ConversationsUnchangedEvent.class);
    }

    @Test
    public void aWrongPasswordFailsAsABadLoginWithTheServersMessage() {
        signIn("DRIVER1", "wrong");

        LoginFailedEvent failed = await(LoginFailedEvent.class);
        assertEquals(Integer.valueOf(401), failed.getNetworkResponseStatusCode());
        assertTrue(failed.isBadLogin());
        assertEquals("Invalid driver code or password", failed.getMessage());
        assertFalse(events.stream().anyMatch(e -> e instanceof LoginSucceededEvent));
    }

    @Test
    public void aToDoCompletedInTheAppGoesUpWithTheSyncAndComesBackHashed() {
        signIn("DRIVER1", "truck1234");
        await(LoginSucceededEvent.class);
        TreeSync treeSync = new TreeSync(app);
        sync(treeSync);
        await(SynchronizeSucceededEvent.class);

        new ConversationManager(app).markTodoAsComplete("todo-inspection");
        await(TodoCompletedEvent.class);
        DaoSession session = treeSync.mMessagesSessionManager.getMessagesSession();
        assertNull(session.getTodoCompletionDao().loadAll().get(0).getHash());

        sync(treeSync);
        await(SynchronizeSucceededEvent.class);
        session.clear();
        TodoCompletion sent = session.getTodoCompletionDao().loadAll().get(0);
        assertEquals("todo-inspection", sent.getClientHandle());
        assertNotNull(sent.getHash());

        // The server kept it under the hash it gave, so the next sync finds nothing to do.
        events.clear();
        sync(treeSync);
        await(ConversationsUnchangedEvent.class);
    }

    private void signIn(String username, String password) {
        JsonObject login = new JsonObject();
        login.addProperty("username", username);
        login.addProperty("password", password);
        new AuthManager(app).login(login, false);
    }

    /** TreeSync blocks on its requests, whose answers arrive on the main looper: it runs aside. */
    private void sync(TreeSync treeSync) {
        new Thread(treeSync::sync).start();
    }

    private <T> T await(Class<T> type) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return type.cast(event);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("No " + type.getSimpleName() + " among " + events);
        return null;
    }
}

/*
 * Drives sign-in and the tree sync end to end against a StubServer. It does this through Backend
 * and the app's own managers, and hears the login outcomes on the application's event bus.
 * collectLogins registers the test so that both onEvent handlers append to logins, and login()
 * polls that list. Each sync test signs in, then builds a TreeSync on the same application. It
 * then syncs, waits for the expected events, and reads the messages DaoSession to check what
 * arrived locally. stopBackend unregisters the test and stops a backend if one was started.
 */
package com.tordevio.sdk.messaging.forms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tordevio.app.Application;
import com.tordevio.app.Backend;
import com.tordevio.app.StartApp;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.LoginFailedEvent;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.ActionRequest;
import com.tordevio.sdk.messaging.dao.ActionRequestDao;
import com.tordevio.sdk.messaging.dao.Contact;
import com.tordevio.sdk.messaging.dao.ContactDao;
import com.tordevio.sdk.messaging.dao.DaoSession;
import com.tordevio.sdk.messaging.dao.Form;
import com.tordevio.sdk.messaging.dao.TodoCompletion;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.ConversationsUnchangedEvent;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.event.TodoCompletedEvent;
import com.tordevio.server.StubServer;

import java.io.IOException;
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
    /**
     * Key of an action request the server already holds for DRIVER1; the last test reads its JSON
     * to build a second request.
     */
    private static final String PRE_TRIP_REQUEST = "57b81272-8b57-4a7a-b224-a18c8fd74b66";
    /**
     * Uuid given to that second request, used afterwards to find it in the local database.
     */
    private static final String WEEKLY_REQUEST = "3e7a1c52-9b04-4d6f-8a21-5c9e0b7d4f13";

    /**
     * Set only by the tests that call Backend.signIn; the wrong-password test leaves it null,
     * hence the null check in stopBackend.
     */
    private Backend backend;
    private Application app;
    /** The sign-in's outcome, which Backend.signIn takes for itself and fails on when it is a failure. */
    private final List<Object> logins = new CopyOnWriteArrayList<>();

    @Before
    public void collectLogins() {
        // Registering before any test body runs means a login event posted early still lands in
        // logins instead of being missed.
        app = (Application) RuntimeEnvironment.getApplication();
        app.getEventBus().register(this);
    }

    @After
    public void stopBackend() {
        // Unregistering stops this instance from collecting events once its test is over.
        app.getEventBus().unregister(this);
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Bus handler; the success and failure handlers both append to the same list, which login()
     * searches by type.
     */
    public void onEvent(LoginSucceededEvent event) {
        logins.add(event);
    }

    public void onEvent(LoginFailedEvent event) {
        logins.add(event);
    }

    @Test
    public void signInThenSyncBringsTheBackendsFormsAndContacts() throws IOException {
        backend = Backend.signIn("DRIVER1", "truck1234");
        // Blocks up to 20 seconds until a success event has been collected.
        LoginSucceededEvent login = login(LoginSucceededEvent.class);
        assertEquals("DRIVER1", login.getAuthentication().getUsername());

        // Built on the same application, so its session manager already sees the sign-in just
        // made.
        TreeSync treeSync = new TreeSync(app);
        assertTrue(treeSync.mSessionManager.isAuthenticated());
        backend.sync();
        // The first sync into an empty database brings content, so both a success and a change
        // event are expected.
        backend.await(SynchronizeSucceededEvent.class);
        backend.await(ConversationsChangedEvent.class);

        DaoSession session = treeSync.mMessagesSessionManager.getMessagesSession();
        List<String> forms = new ArrayList<>();
        for (Form form : session.getFormDao().loadAll()) {
            forms.add(form.getCode());
        }
        // The collected codes are the failure message, so a missing form shows what did arrive.
        assertTrue(forms.toString(), forms.contains("CHAT") && forms.contains("DELAY") && forms.contains("INSPECTION"));
        // unique() expects at most one contact with the default code.
        Contact dispatch = session.getContactDao().queryBuilder()
                .where(ContactDao.Properties.Code.eq(Contact.CODE_DEFAULT)).unique();
        assertEquals("Dispatch", dispatch.getName());

        // Nothing changed on either side: the root hashes agree and the server answers 304.
        backend.sync();
        backend.await(ConversationsUnchangedEvent.class);
    }

    @Test
    public void aWrongPasswordFailsAsABadLoginWithTheServersMessage() throws IOException {
        // Backend.signIn fails on a failed sign-in: this one is made here.
        StubServer server = StubServer.start(0);
        // The finally block stops this server even when an assertion fails.
        try {
            // No Backend is created in this test, so the app is pointed at this server directly.
            StartApp.pointAt(server.baseUrl());
            JsonObject credentials = new JsonObject();
            credentials.addProperty("username", "DRIVER1");
            credentials.addProperty("password", "wrong");
            // The outcome comes back as an event on the bus, collected by onEvent.
            new AuthManager(app).login(credentials, false);

            LoginFailedEvent failed = login(LoginFailedEvent.class);
            // The status code is compared as a boxed Integer.
            assertEquals(Integer.valueOf(401), failed.getNetworkResponseStatusCode());
            assertTrue(failed.isBadLogin());
            assertEquals("Invalid driver code or password", failed.getMessage());
            // Checks that no success event was collected alongside the failure.
            assertFalse(logins.stream().anyMatch(e -> e instanceof LoginSucceededEvent));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aToDoCompletedInTheAppGoesUpWithTheSyncAndComesBackHashed() throws IOException {
        backend = Backend.signIn("DRIVER1", "truck1234");
        TreeSync treeSync = new TreeSync(app);
        backend.sync();
        backend.await(SynchronizeSucceededEvent.class);

        new ConversationManager(app).markTodoAsComplete("todo-inspection");
        backend.await(TodoCompletedEvent.class);
        DaoSession session = treeSync.mMessagesSessionManager.getMessagesSession();
        // Before any sync the completion has no hash; get(0) relies on it being the only row.
        assertNull(session.getTodoCompletionDao().loadAll().get(0).getHash());

        backend.sync();
        backend.await(SynchronizeSucceededEvent.class);
        // DaoSession.clear drops greenDAO's cached entities, so the reload reads the row as the
        // sync wrote it rather than the object held from before.
        session.clear();
        TodoCompletion sent = session.getTodoCompletionDao().loadAll().get(0);
        assertEquals("todo-inspection", sent.getClientHandle());
        assertNotNull(sent.getHash());

        // The server kept it under the hash it gave, so the next sync finds nothing to do.
        backend.clear();
        backend.sync();
        backend.await(ConversationsUnchangedEvent.class);
    }

    @Test
    public void anActionRequestWithoutASnoozeSyncsInAsNew() throws IOException {
        backend = Backend.signIn("DRIVER1", "truck1234");
        TreeSync treeSync = new TreeSync(app);
        // The back office sends a second request, one that can't be snoozed: it has no snooze.
        JsonObject weekly = backend.server.entities("DRIVER1", "action_request").get(PRE_TRIP_REQUEST);
        weekly.remove("snooze");
        weekly.addProperty("uuid", WEEKLY_REQUEST);
        weekly.addProperty("title", "Confirm your weekly inspection");
        backend.server.put("DRIVER1", "action_request", weekly);
        backend.sync();
        backend.await(SynchronizeSucceededEvent.class);

        DaoSession session = treeSync.mMessagesSessionManager.getMessagesSession();
        // Cleared again so the query reads fresh rows rather than cached entities.
        session.clear();
        ActionRequest added = session.getActionRequestDao().queryBuilder()
                .where(ActionRequestDao.Properties.Uuid.eq(WEEKLY_REQUEST)).unique();
        assertNotNull("The request without a snooze is stored", added);
        assertEquals("Confirm your weekly inspection", added.getTitle());
        // A request whose JSON has no snooze is stored with a null snooze.
        assertNull(added.getSnooze());
    }

    /**
     * Waits up to 20 seconds for an event of the given type, then returns the first one collected.
     * If none came, it throws an AssertionError listing every event that did arrive, because the
     * result of waitUntil is not checked.
     */
    private <T> T login(Class<T> type) {
        StartApp.waitUntil(() -> logins.stream().anyMatch(type::isInstance), 20_000);
        return type.cast(logins.stream().filter(type::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError("No " + type.getSimpleName() + " among " + logins)));
    }
}

/*
 * Robolectric tests of ConversationManager calls that save the driver's actions, each of which a
 * later sync carries to StubServer. Setup signs in, builds a WorkflowManager, takes its
 * ConversationManager and message DAO session, then syncs once so the seeded conversations, forms,
 * videos and workflow graphs are stored locally. Each test saves entities and waits for those
 * saves and the syncs they start. It then calls assertSentAndHashedBack, which runs one more sync,
 * checks that every entity came back with a server hash, and checks that a further sync reports no
 * change.
 */
package com.tordevio.sdk.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tordevio.app.Backend;
import com.tordevio.app.StartApp;
import com.tordevio.app.loads.command.AddViaCommand;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.DaoSession;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.messaging.dao.LocationUpdate;
import com.tordevio.sdk.messaging.dao.RoutePreference;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.dao.Video;
import com.tordevio.sdk.messaging.dao.VideoDao;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.messaging.event.ConversationsUnchangedEvent;
import com.tordevio.sdk.messaging.event.MarkedAsDeletedCompletedEvent;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;
import com.tordevio.sdk.messaging.event.MotionAgreementSavedEvent;
import com.tordevio.sdk.messaging.event.NewTransactionSavedEvent;
import com.tordevio.sdk.messaging.event.UnreadCountLoadedEvent;
import com.tordevio.sdk.messaging.forms.internal.SyncableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ConversationManager's calls as the screens make them, on the app's own ConversationManager, with
 * the tree sync carrying what they save to the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationManagerBackendTest {
    /**
     * UUID of a seeded conversation that starts as the only unread one.
     */
    private static final String DISPATCH_CONVERSATION = "cadb8958-5383-4067-9595-d07946152e4f";

    private Backend backend;
    private WorkflowManager workflows;
    private ConversationManager manager;
    private DaoSession session;

    @Before
    public void signInAndSync() throws Exception {
        backend = Backend.signIn("DRIVER1", "truck1234");
        workflows = new WorkflowManager(backend.app);
        // Uses the manager held by WorkflowManager, so the load changes that WorkflowManager
        // creates are saved through that same manager.
        manager = workflows.mConversationManager;
        session = manager.mMessagesSessionManager.getMessagesSession();
        backend.sync();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void markingReadAndDeletedPostsTheUnreadCountsAndGoesUp() {
        manager.loadUnreadCount();
        // The starting count of 1 is the dispatch conversation; markAsDeleted and markAsRead each
        // report the count after their step.
        assertEquals(Integer.valueOf(1), backend.await(UnreadCountLoadedEvent.class).getCount());

        // A chat of the driver's own, read as it is written, then deleted: dispatch's stays unread.
        manager.saveNewChat("Fueling at exit 92", manager.getFormByCode("CHAT").getCurrentFormVersion());
        Tx chat = backend.await(NewTransactionSavedEvent.class).getTransaction();
        manager.markAsDeleted(Collections.singletonList(chat.getConversation()));
        assertEquals(1, backend.await(MarkedAsDeletedCompletedEvent.class).getUnreadCount());

        Conversation dispatch = Conversation.findByUuid(session, DISPATCH_CONVERSATION);
        manager.markAsRead(dispatch);
        assertEquals(0, backend.await(MarkedAsReadCompletedEvent.class).getUnreadCount());

        List<SyncableEntity> sent = new ArrayList<>(session.getTxDao().loadAll());
        // Two transactions: the seeded dispatch message and the driver's new chat.
        assertEquals(2, sent.size());
        assertSentAndHashedBack(sent);
        // Clearing the session before re-reading makes the rows come from storage, so the read and
        // deletion times checked next are the ones that were stored.
        session.clear();
        assertNotNull(Conversation.findByUuid(session, DISPATCH_CONVERSATION).getLastTransaction().getReadAt());
        assertNotNull(session.getTxDao().load(chat.getId()).getDeletedAt());
    }

    @Test
    public void whatTheDriverDoesIsSavedThenSentWithTheNextSyncAndHashedBack() {
        // The workflow graph a load's workflow code names, read back as WorkflowManager reads it.
        assertTrue(manager.loadWorkflowGraph("standard").contains("next_stop_status: 'Arrived'"));
        assertNull(manager.loadWorkflowGraph("express"));
        assertEquals(1, manager.allWorkflowGraphs().size());

        Video guide = session.getVideoDao().queryBuilder()
                .where(VideoDao.Properties.Uuid.eq("13455682-8abd-4022-bced-fb8b4df1ffe7")).unique();
        // A PARTIAL event sets the video's progress, which is checked below as 0.5.
        manager.saveVideoEvent(guide.getId(), VideoEvent.Type.PARTIAL);
        manager.saveMotionAgreement("I am the passenger");
        backend.await(MotionAgreementSavedEvent.class);
        manager.saveNavigationAgreement("Obey posted truck restrictions", "navigation", "route-1");
        // The first decision, avoid, is overwritten by the call below.
        manager.saveRoutePreference("L1001", "maneuver-7", "{\"restriction\":\"low bridge\"}", "avoid",
                "Left onto Front St", "route-1");
        // The same maneuver decided again changes the one preference.
        manager.saveRoutePreference("L1001", "maneuver-7", "{\"restriction\":\"low bridge\"}", "ignore",
                "Left onto Front St", "route-1");
        manager.saveRouteActivity("start_navigation", "{\"avoid_tolls\":true}");
        // The driver adds a via point to the trip.
        manager.saveLoadChange(workflows.createLoadChange("L1001", null, new AddViaCommand(new Coordinate(40.27, -94.03))));
        // The reading is JSON with a nested location and an accuracy; createLocationUpdate turns
        // it into the entity saved next.
        JsonObject reading = new JsonObject();
        JsonObject location = new JsonObject();
        location.addProperty("latitude", 41.59);
        location.addProperty("longitude", -93.62);
        reading.add("location", location);
        reading.addProperty("accuracy", 12.0);
        LocationUpdate update = manager.createLocationUpdate("L1001", reading, null);
        manager.saveLocationUpdate(update);

        // Some saves complete later, so the test polls for up to 20 seconds for each row count and
        // for the changed decision.
        assertTrue(StartApp.waitUntil(() -> session.getVideoEventDao().count() == 1
                && session.getNavigationAgreementDao().count() == 1 && session.getRouteActivityDao().count() == 1
                && "ignore".equals(onlyPreference().getRouteDecision()), 20_000));
        assertEquals(0.5f, session.getVideoDao().load(guide.getId()).getProgress(), 0f);
        List<LoadChange> changes = manager.loadLoadChanges("L1001");
        assertEquals(1, changes.size());
        assertEquals(AddViaCommand.COMMAND_STRING, changes.get(0).getCommand());

        List<SyncableEntity> saved = new ArrayList<>();
        saved.addAll(session.getVideoEventDao().loadAll());
        saved.addAll(session.getMotionAgreementDao().loadAll());
        saved.addAll(session.getNavigationAgreementDao().loadAll());
        saved.add(onlyPreference());
        saved.addAll(session.getRouteActivityDao().loadAll());
        saved.addAll(changes);
        // The location update is checked through the object made before saving, and is found again
        // by its UUID.
        saved.add(update);
        assertSentAndHashedBack(saved);

        // The load ends: its preferences and changes are marked deleted, go up, and drop out of
        // what is read.
        manager.deleteRoutePreferences("L1001");
        manager.deleteLoadChanges("L1001");
        assertTrue(StartApp.waitUntil(() -> manager.getRoutePreferences("L1001").isEmpty()
                && manager.loadLoadChanges("L1001").get(0).getDeletedAt() != null, 20_000));
        List<SyncableEntity> deleted = new ArrayList<>(session.getRoutePreferenceDao().loadAll());
        deleted.addAll(session.getLoadChangeDao().loadAll());
        // Rows marked deleted still go up and get hashed, so deletions also reach the server.
        assertSentAndHashedBack(deleted);
    }

    /**
     * Returns a blank preference unless there is exactly one, so the poll's decision check fails
     * instead of throwing.
     */
    private RoutePreference onlyPreference() {
        List<RoutePreference> preferences = manager.getRoutePreferences("L1001");
        return preferences.size() == 1 ? preferences.get(0) : new RoutePreference();
    }

    /**
     * Once a sync has sent them each has the hash the server gave, and the server keeps them under
     * it, so the next sync has nothing to do.
     */
    private void assertSentAndHashedBack(List<SyncableEntity> entities) {
        // The syncs the calls start themselves end first.
        assertTrue(StartApp.waitUntil(() -> manager.syncThread == null, 30_000));
        // This sync sends anything still unsent; clearing the session afterwards makes each reload
        // read from the database.
        backend.sync();
        session.clear();
        for (SyncableEntity entity : entities) {
            SyncableEntity stored = reload(entity);
            assertNotNull(entity.getType() + " " + entity.getUuid(), stored.getHash());
        }
        // A second sync straight after must find nothing to exchange and post
        // ConversationsUnchangedEvent.
        assertTrue(backend.sync().stream().anyMatch(e -> e instanceof ConversationsUnchangedEvent));
    }

    private SyncableEntity reload(SyncableEntity entity) {
        // Looks the row up by UUID with the DAO for the entity's own class, so one helper serves
        // every entity type.
        SyncableEntity stored = (SyncableEntity) session.getDao(entity.getClass())
                .queryRawCreate("WHERE T.UUID = ?", entity.getUuid()).unique();
        assertNotNull("Not stored: " + entity.getType() + " " + entity.getUuid(), stored);
        return stored;
    }
}

package com.tordevio.sdk.messaging.forms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.tordevio.app.Backend;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.DaoSession;
import com.tordevio.sdk.messaging.dao.NewsItemDao;
import com.tordevio.sdk.messaging.dao.TxDao;
import com.tordevio.sdk.messaging.event.ConversationsChangedEvent;
import com.tordevio.sdk.messaging.event.ConversationsUnchangedEvent;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the tree sync rests on, against the stand-in backend: only the subtrees whose hashes
 * differ are fetched, and what the server no longer has is deleted locally.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeSyncRulesTest {
    private static final String DISPATCH_MESSAGE = "b07e50b0-1248-414b-bc7e-bb9975e3e6be";
    private static final String HOLIDAY_NEWS = "1c69b002-68b0-4b0a-b597-cd57ddf31722";
    private static final String WINTER_NEWS = "02949fa9-d738-44fb-b6c0-4a2c8bfe8753";

    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = Backend.signIn("DRIVER1", "truck1234");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void whatTheServerDroppedIsDeletedLocallyAndOnlyChangedSubtreesAreFetched() {
        TreeSync treeSync = new TreeSync(backend.app);
        DaoSession session = treeSync.mMessagesSessionManager.getMessagesSession();
        backend.sync();
        assertNotNull(session.getNewsItemDao().queryBuilder().where(NewsItemDao.Properties.Uuid.eq(HOLIDAY_NEWS)).unique());

        // The driver reads dispatch's message, a change not sent yet; then the back office takes
        // the message and a news item back.
        Conversation conversation = session.getTxDao().queryBuilder()
                .where(TxDao.Properties.Uuid.eq(DISPATCH_MESSAGE)).unique().getConversation();
        new ConversationManager(backend.app).markAsRead(conversation);
        backend.await(MarkedAsReadCompletedEvent.class);
        backend.server.drop("DRIVER1", DISPATCH_MESSAGE);
        backend.server.drop("DRIVER1", HOLIDAY_NEWS);

        List<String> requests = new CopyOnWriteArrayList<>();
        treeSync.mRequestQueue.addRequestFinishedListener(request -> requests.add(
                (request.getMethod() == com.android.volley.Request.Method.PUT ? "PUT " : "GET ")
                        + Uri.parse(request.getUrl()).getPath()));
        assertTrue(backend.sync().stream().anyMatch(e -> e instanceof ConversationsChangedEvent));

        // Of the sixteen subtrees only the two that changed are fetched. Each sends up what the app
        // holds that the server no longer lists, the read message and the untouched news item;
        // the server leaves both out of its reply and the app deletes them, the conversation with
        // its only message.
        assertEquals(Arrays.asList("GET /sync", "GET /sync/1", "PUT /sync/1", "GET /sync/b", "PUT /sync/b"), requests);
        session.clear();
        assertNull(session.getTxDao().queryBuilder().where(TxDao.Properties.Uuid.eq(DISPATCH_MESSAGE)).unique());
        assertEquals(0, session.getConversationDao().count());
        assertNull(session.getNewsItemDao().queryBuilder().where(NewsItemDao.Properties.Uuid.eq(HOLIDAY_NEWS)).unique());
        assertNotNull(session.getNewsItemDao().queryBuilder().where(NewsItemDao.Properties.Uuid.eq(WINTER_NEWS)).unique());

        // Both sides hold the same again.
        assertTrue(backend.sync().stream().anyMatch(e -> e instanceof ConversationsUnchangedEvent));
    }
}

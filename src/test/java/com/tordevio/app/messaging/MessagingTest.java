/*
 * Before each test, starts a StubServer on any port, points Config's two base URLs at it, signs
 * DRIVER1 in with AuthManager and then syncs conversations with ConversationManager. The test
 * object registers on the app's event bus; its onEvent methods set the volatile flags that setup
 * polls to learn when login and sync have succeeded. Each test then builds a messaging activity
 * with Robolectric, drives its views or menu and checks what it lists, shows, returns and stores.
 */
package com.tordevio.app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordevio.app.Application;
import com.tordevio.app.Config;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.databinding.FragmentChatFormBinding;
import com.tordevio.app.databinding.ListItemTransactionMessageBinding;
import com.tordevio.app.databinding.TransactionFieldContainerBinding;
import com.tordevio.app.databinding.TransactionFieldDetailBinding;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.Conversation;
import com.tordevio.sdk.messaging.dao.Field;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.event.SynchronizeSucceededEvent;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.tordevio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messaging screens on what a sync brings from the stand-in backend: a conversation read in
 * the list and its detail, a chat that starts a conversation, and a form filled in and sent through
 * NewConversationFormActivity and its FormFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private StubServer server;
    private Application app;
    /**
     * Volatile because these flags may be set on a thread other than the one polling them, and
     * each write must be visible to waitUntil.
     */
    private volatile boolean signedIn;
    private volatile boolean synced;

    @Before
    public void signInAndSync() throws Exception {
        server = StubServer.start(0);
        Config.setBaseUrl(server.baseUrl());
        // The second base URL is the same server under the /driveaxle path, the path
        // LoginActivityTest posts its login page to.
        Config.setDriveAxleBaseUrl(server.baseUrl() + "/driveaxle");
        app = (Application) RuntimeEnvironment.getApplication();
        StartApp.installProviders();
        // Registered before login starts, so the LoginSucceededEvent cannot arrive unheard.
        app.getEventBus().register(this);
        JsonObject login = new JsonObject();
        login.addProperty("username", "DRIVER1");
        login.addProperty("password", "truck1234");
        new AuthManager(app).login(login, false);
        assertTrue(StartApp.waitUntil(() -> signedIn, 20_000));
        new ConversationManager(app).sync(false);
        assertTrue(StartApp.waitUntil(() -> synced, 20_000));
    }

    @After
    public void stopBackend() {
        // Unregistering ends delivery of events to this test instance once its test is over.
        app.getEventBus().unregister(this);
        server.stop();
    }

    public void onEvent(LoginSucceededEvent event) {
        signedIn = true;
    }

    public void onEvent(SynchronizeSucceededEvent event) {
        synced = true;
    }

    @Test
    public void aDelayIsSentOnlyOnceItsRequiredFieldsAreFilled() {
        Intent intent = new Intent(app, NewConversationFormActivity.class)
                .putExtra(NewConversationFormActivity.ARG_FORM_CODE, "DELAY");
        NewConversationFormActivity activity = Robolectric.buildActivity(NewConversationFormActivity.class, intent)
                .setup().get();
        FormFragment form = (FormFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NewConversationFormActivity.TAG_FORM_FRAGMENT);
        assertTrue(StartApp.waitUntil(() -> form.getFormVersion() != null, 20_000));
        assertEquals("Report a delay", form.getFormVersion().getName());

        View reason = form.getView().findViewWithTag("REASON");
        EditText minutes = (EditText) form.getView().findViewWithTag("MINUTES");
        // The first send has nothing filled in.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // A fixed wait, since the expected outcome is that nothing happens: the screen must not
        // finish and REASON must show the required message.
        StartApp.settle(500);
        assertFalse(activity.isFinishing());
        assertEquals(Field.REQUIRED_MESSAGE, ((TextView) reason.getTag(R.id.field_label_view)).getText().toString());

        // The second option, Weather.
        ((ViewGroup) reason).getChildAt(1).performClick();
        minutes.setText("45");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertTrue(StartApp.waitUntil(activity::isFinishing, 20_000));

        // 1 is the value of Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(activity).getResultCode());
        long id = shadowOf(activity).getResultIntent().getLongExtra(NewConversationFormActivity.RESULT_TRANSACTION_ID, -1);
        Tx tx = activity.mConversationManager.getTxById(id);
        assertNotNull(tx);
        assertEquals("Report a delay", tx.getFormVersion().getName());
        JsonObject values = TreeSync.getGson().fromJson(tx.getDataArchive(), JsonObject.class);
        // The second option, index 1, is stored as "weather".
        assertEquals("weather", values.get("REASON").getAsString());
        assertEquals("45", values.get("MINUTES").getAsString());
    }

    @Test
    public void theDispatchersMessageIsListedThenReadInItsDetail() {
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ConversationListFragment fragment = (ConversationListFragment) list.getSupportFragmentManager()
                .findFragmentByTag(ConversationListActivity.TAG_LIST_FRAGMENT);
        // After the sync the list holds exactly one conversation, dispatch's.
        assertTrue(StartApp.waitUntil(() -> fragment.getListAdapter() != null
                && fragment.getListAdapter().getCount() == 1, 20_000));
        Conversation conversation = (Conversation) fragment.getListAdapter().getItem(0);
        // It is unread before the detail screen has opened it.
        assertTrue(conversation.hasUnreadTransactions());
        View row = fragment.getListAdapter().getView(0, null, fragment.getListView());
        ListItemTransactionMessageBinding item = ListItemTransactionMessageBinding.bind(row);
        assertEquals("Dispatch", item.labelContact.getText().toString());
        assertEquals("Message", item.labelTitle.getText().toString());
        assertTrue(item.labelExcerpt.getText().toString().startsWith("Load 1001 is yours."));

        // The click passes the conversation's id, which the started detail intent then carries.
        fragment.getListView().performItemClick(row, 0, conversation.getId());
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), open.getComponent().getClassName());
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, open)
                .setup().get();
        ListView messages = ((ConversationDetailFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(ConversationDetailActivity.TAG_DETAIL_FRAGMENT)).mListView;
        assertTrue(StartApp.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1, 20_000));
        assertEquals("Message", detail.getTitle().toString());
        TransactionFieldContainerBinding message = TransactionFieldContainerBinding.bind(
                messages.getAdapter().getView(0, null, messages));
        assertTrue(TransactionFieldDetailBinding.bind(message.fieldContainer.getChildAt(0))
                .fieldText.getText().toString().startsWith("Load 1001 is yours."));
        assertTrue(message.fieldTimestamp.getText().toString().startsWith("Dispatch"));
        // The Conversation object fetched from the list is polled until it reports no unread
        // transactions, after the detail screen has shown the message.
        assertTrue(StartApp.waitUntil(() -> !conversation.hasUnreadTransactions(), 20_000));
    }

    @Test
    public void aChatToDispatchStartsAConversation() {
        NewConversationActivity activity = Robolectric.buildActivity(NewConversationActivity.class).setup().get();
        NewConversationFormVersionListFragment forms = activity.getFragment();
        // Three things load before the screen is usable: the chat form, the list of other forms
        // and the filled-in contact picker.
        assertTrue(StartApp.waitUntil(() -> activity.mChatForm != null && forms.getListAdapter() != null
                && activity.mContactsPicker.getText().length() > 0, 20_000));
        // The chat form is the chat box, not a list entry; the default contact is chosen.
        assertEquals("Dispatch", activity.mContactsPicker.getText().toString());
        for (int i = 0; i < forms.getListAdapter().getCount(); i++) {
            assertFalse(((FormVersion) forms.getListAdapter().getItem(i)).isChatForm());
        }

        FragmentChatFormBinding chat = FragmentChatFormBinding.bind(activity.getChatFragment().getView());
        chat.inputChatMessage.setText("Running 20 minutes late");
        chat.buttonSendChat.performClick();
        assertTrue(StartApp.waitUntil(activity::isFinishing, 20_000));
        // Sending a chat ends the screen with RESULT_NEW_CONVERSATION, not the result code a form
        // send leaves.
        assertEquals(NewConversationActivity.RESULT_NEW_CONVERSATION, shadowOf(activity).getResultCode());
    }
}

/*
 * Before each test, DRIVER1 is signed in through Backend and a sync is run, so dispatch's message
 * is on the device; teardown stops the backend. openDispatchsMessage opens that conversation by
 * transaction UUID and waits until it lists one message. Each test then acts through real views,
 * fragments and menu items. Because sends, syncs and form loads finish asynchronously, each test
 * polls StartApp.waitUntil with 20-second limits. The checks reach down to the stored Tx: its form
 * name, its archived field values decoded with TreeSync's Gson, its conversation UUID, its load
 * reference and its hash.
 */
package com.tordevio.app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.databinding.FragmentChatFormBinding;
import com.tordevio.app.databinding.TransactionFieldContainerBinding;
import com.tordevio.app.databinding.TransactionFieldDetailBinding;
import com.tordevio.app.loads.LoadHandlerActivity;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.messaging.dao.Tx;
import com.tordevio.sdk.messaging.forms.FormFragment;
import com.tordevio.sdk.messaging.forms.internal.TreeSync;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Dispatch's message answered by chat and by a reply form, its page opened, and a form the server
 * validates, through the messaging screens against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest {
    /**
     * Its app and server fields are used by the tests themselves, besides setup and teardown.
     */
    private Backend backend;

    @Before
    public void signInAndSync() throws Exception {
        backend = Backend.signIn("DRIVER1", "truck1234");
        backend.sync();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theDriverAnswersDispatchByChatThenByAReplyForm() {
        ConversationDetailActivity detail = openDispatchsMessage();
        ConversationDetailFragment fragment = detailFragment(detail);
        // Position 0 of this list is always dispatch's message, and each reply adds a row after
        // it.
        ListView messages = fragment.mListView;
        // Dispatch's message may be answered by chat, in the box under it.
        assertTrue(StartApp.waitUntil(() -> chatBox(fragment) != null && chatBox(fragment).buttonSendChat.isEnabled(), 20_000));
        chatBox(fragment).inputChatMessage.setText("On my way to the elevator");
        chatBox(fragment).buttonSendChat.performClick();
        // A count of 2 means dispatch's message plus the chat just sent.
        assertTrue(StartApp.waitUntil(() -> messages.getAdapter().getCount() == 2, 20_000));
        // Builds the chat's row. Its first field child holds the text, and a timestamp line that
        // starts with the "you" string marks the row as the driver's own.
        TransactionFieldContainerBinding chat = TransactionFieldContainerBinding.bind(messages.getAdapter().getView(1, null, messages));
        assertEquals("On my way to the elevator", TransactionFieldDetailBinding.bind(chat.fieldContainer.getChildAt(0)).fieldText.getText().toString());
        assertTrue(chat.fieldTimestamp.getText().toString().startsWith(detail.getString(R.string.conversation_you)));

        // ... or by its other reply form, from the menu.
        MenuItem delay = menuItem(shadowOf(detail).getOptionsMenu(), "Report a delay");
        shadowOf(detail).clickMenuItem(delay.getItemId());
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), open.getComponent().getClassName());
        // setup takes the reply screen through create, start and resume, as launching it would.
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, open).setup().get();
        FormFragment form = (FormFragment) reply.getSupportFragmentManager().findFragmentByTag(ReplyActivity.TAG_FORM_FRAGMENT);
        // The form version loads asynchronously; until it is set, the views tagged REASON and
        // MINUTES may not exist.
        assertTrue(StartApp.waitUntil(() -> form.getFormVersion() != null, 20_000));
        // The third option, waiting at the shipper.
        ((ViewGroup) form.getView().findViewWithTag("REASON")).getChildAt(2).performClick();
        ((EditText) form.getView().findViewWithTag("MINUTES")).setText("40");
        shadowOf(reply).clickMenuItem(R.id.action_send);
        assertTrue(StartApp.waitUntil(reply::isFinishing, 20_000));
        // RESULT_FIRST_USER has the value 1, the same code MessagingTest expects from
        // NewConversationFormActivity after a send.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(reply).getResultCode());

        assertTrue(StartApp.waitUntil(() -> messages.getAdapter().getCount() == 3, 20_000));
        Tx dispatchs = (Tx) messages.getAdapter().getItem(0);
        Tx delayed = (Tx) messages.getAdapter().getItem(2);
        assertEquals("Report a delay", delayed.getFormVersion().getName());
        // The data archive is a JSON string whose keys are the field tags, here REASON and
        // MINUTES.
        JsonObject values = TreeSync.getGson().fromJson(delayed.getDataArchive(), JsonObject.class);
        // The third option, index 2, is stored as "detention".
        assertEquals("detention", values.get("REASON").getAsString());
        assertEquals("40", values.get("MINUTES").getAsString());
        // Both replies keep the conversation and its load, and go up with the syncs they start.
        for (int i = 1; i < 3; i++) {
            Tx sent = (Tx) messages.getAdapter().getItem(i);
            assertEquals(dispatchs.getConversationUuid(), sent.getConversationUuid());
            assertEquals("L1001", sent.getLoadReference());
            // Each poll fetches the Tx anew by id, rather than reading the adapter's object, so a
            // hash set after sending is seen.
            assertTrue(StartApp.waitUntil(() -> fragment.mConversationManager.getTxById(sent.getId()).getHash() != null, 20_000));
        }
    }

    @Test
    public void dispatchsMessageOpensAsAPageWithTheDriversLoadsLinked() {
        // The loads sync is started and its end awaited before the message is opened.
        new WorkflowManager(backend.app).mLoadManager.synchronize(true);
        backend.await(SynchronizeEndedEvent.class);
        ConversationDetailActivity detail = openDispatchsMessage();
        ListView messages = detailFragment(detail).mListView;
        // The message is an HTML page: shown as text, it opens when tapped.
        TransactionFieldContainerBinding message = TransactionFieldContainerBinding.bind(messages.getAdapter().getView(0, null, messages));
        // Tapping the first field view of the message row is what opens the page.
        message.fieldContainer.getChildAt(0).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MessageDisplayActivity.class.getName(), open.getComponent().getClassName());

        MessageDisplayActivity page = Robolectric.buildActivity(MessageDisplayActivity.class, open).setup().get();
        assertEquals("Message", page.getTitle().toString());
        WebView web = page.findViewById(R.id.message_web_view);
        // The last loadDataWithBaseURL call holds the HTML the WebView was given and the base URL
        // it was given with.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(web).getLastLoadDataWithBaseURL();
        // The expected load link uses the tordevio scheme, the config's client key as host and
        // loads/1001 as path.
        String link = "tordevio://" + page.mConfig.getClientKey() + "/loads/1001";
        // Passing the data as the message prints the whole page if the check fails.
        assertTrue(shown.data, shown.data.contains("<p>Load <a href=\"" + link + "\">1001</a> is yours."));
        assertEquals(backend.server.baseUrl(), shown.baseUrl);

        // A link leaves the page: the load link opens the load.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link)));
        Intent load = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, load.getAction());
        assertEquals(Uri.parse(link), load.getData());
        // Within the app the link goes to LoadHandlerActivity, which opens the load of that order.
        assertEquals(LoadHandlerActivity.class.getName(),
                backend.app.getPackageManager().resolveActivity(load, 0).activityInfo.name);
        // setClass makes the intent explicit, so the handler is built directly.
        Activity handler = StartApp.start(load.setClass(backend.app, LoadHandlerActivity.class));
        // Order 1001 from the link's path arrives as load id "L1001", the same reference the
        // replies carry.
        assertEquals("L1001", shadowOf(handler).getNextStartedActivity().getStringExtra("ARG_LOAD_ID"));
        // The handler only forwards: it finishes after starting the load's screen.
        assertTrue(handler.isFinishing());
    }

    @Test
    public void theServerRefusesADepartureWithoutPiecesShowingWhyAtTheField() {
        // The server-validation extra makes a send wait for the server's checks before the screen
        // can finish.
        Intent intent = new Intent(backend.app, NewConversationFormActivity.class)
                .putExtra(NewConversationFormActivity.ARG_FORM_CODE, "DEPART")
                .putExtra(NewConversationFormActivity.ARG_ENABLE_SERVER_VALIDATION, true);
        NewConversationFormActivity activity = Robolectric.buildActivity(NewConversationFormActivity.class, intent)
                .setup().get();
        FormFragment form = (FormFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NewConversationFormActivity.TAG_FORM_FRAGMENT);
        assertTrue(StartApp.waitUntil(() -> form.getFormVersion() != null, 20_000));
        EditText pieces = (EditText) form.getView().findViewWithTag("PIECES");
        // Each field view carries its label TextView as a tag under field_label_view; an error
        // from the server is shown in place of the label text.
        TextView piecesLabel = (TextView) pieces.getTag(R.id.field_label_view);
        TextView bolLabel = (TextView) form.getView().findViewWithTag("BOL").getTag(R.id.field_label_view);

        pieces.setText("0");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // With 0 pieces only the PIECES label is replaced, BOL keeps its own name, and the screen
        // stays open.
        assertTrue(StartApp.waitUntil(() -> "Must be at least 1".equals(piecesLabel.getText().toString()), 20_000));
        assertEquals("Bill of lading", bolLabel.getText().toString());
        assertFalse(activity.isFinishing());

        pieces.setText("22");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertTrue(StartApp.waitUntil(activity::isFinishing, 20_000));
        // Once 22 is accepted, the label shows its field name again.
        assertEquals("Pieces", piecesLabel.getText().toString());
        Tx tx = activity.mConversationManager.getTxById(
                shadowOf(activity).getResultIntent().getLongExtra(NewConversationFormActivity.RESULT_TRANSACTION_ID, -1));
        assertNotNull(tx);
        assertEquals("22", TreeSync.getGson().fromJson(tx.getDataArchive(), JsonObject.class).get("PIECES").getAsString());
    }

    /** The conversation of dispatch's message, opened as its notification opens it. */
    private ConversationDetailActivity openDispatchsMessage() {
        Intent intent = new Intent(backend.app, ConversationDetailActivity.class)
                .putExtra(ConversationDetailActivity.ARG_TRANSACTION_UUID, "b07e50b0-1248-414b-bc7e-bb9975e3e6be");
        ConversationDetailActivity detail = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        ListView messages = detailFragment(detail).mListView;
        // Before any reply the conversation holds only dispatch's message, so exactly one row is
        // expected.
        assertTrue(StartApp.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1, 20_000));
        return detail;
    }

    private static ConversationDetailFragment detailFragment(ConversationDetailActivity detail) {
        return (ConversationDetailFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(ConversationDetailActivity.TAG_DETAIL_FRAGMENT);
    }

    private static FragmentChatFormBinding chatBox(ConversationDetailFragment fragment) {
        ChatFormReplyFragment chat = (ChatFormReplyFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(ConversationDetailFragment.TAG_CHAT_REPLY);
        // Null while the chat fragment is absent or has no view yet; callers poll until it is not
        // null.
        return chat == null || chat.getView() == null ? null : FragmentChatFormBinding.bind(chat.getView());
    }

    private static MenuItem menuItem(Menu menu, String title) {
        // Depth-first: each item's title is checked before its submenu is searched, and null is
        // returned when nothing matches.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the characters of the title, which may be a styled
            // CharSequence rather than a String.
            if (title.contentEquals(item.getTitle())) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem found = menuItem(item.getSubMenu(), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A request shaped like a user tapping a link: a main-frame GET with a gesture, no redirect
     * and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }
}

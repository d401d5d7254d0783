/*
 * Each test signs DRIVER1 in and syncs before opening any screen, then drives the news screens
 * under Robolectric and checks two things: what the rows and cards show, and the read_at value the
 * backend holds for each item. Screens fill asynchronously, so checks poll with StartApp.waitUntil
 * instead of asserting at once. Activities asked for by a click are not started automatically;
 * each test takes the recorded intent and starts it with StartApp.start. The backend session lives
 * in one field, created before each test and stopped after it.
 */
package com.tordevio.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.sdk.messaging.event.MarkedAsReadCompletedEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The seed's company news feed, brought by the tree sync from the stand-in backend: listed by its
 * slug newest first, an item read in its detail and the rest marked read from the menu going up as
 * read marks, the dashboard card's unread count, and on a tablet the chosen item beside the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Backend ids of the two seeded items; readAt uses them as keys into the backend's news_item
     * entities.
     */
    private static final String WINTER = "02949fa9-d738-44fb-b6c0-4a2c8bfe8753";
    private static final String HOLIDAY = "1c69b002-68b0-4b0a-b597-cd57ddf31722";

    /**
     * A new session for each test, so read marks made in one test never reach another.
     */
    private Backend backend;

    @Before
    public void signInAndSync() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
        backend.sync();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theFeedListsNewestFirstAndItemsReadGoUpAsReadMarks() {
        NewsListActivity list = (NewsListActivity) StartApp.start(new Intent(backend.app, NewsListActivity.class)
                .putExtra(NewsListActivity.ARG_NEWS_FEED_SLUG, "company"));
        RecyclerView rows = list.findViewById(R.id.news_recycler);
        // Two rows means both items have been loaded and laid out.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 2, 10_000));
        assertEquals("Company news", list.getSupportActionBar().getTitle().toString());
        // Newest first puts the holiday item above the winter one, so row 1 is the winter item.
        assertEquals(Arrays.asList("Holiday pay schedule", "Winter chain-up rules"), titles(rows));
        // Unread items are drawn bold; the winter item is still unread here.
        assertTrue(bold(title(rows.getChildAt(1))));

        // On a phone the item opens in its own screen, which marks it read.
        rows.getChildAt(1).performClick();
        // A phone opens the item in its own activity rather than beside the list.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        NewsDetailActivity detail = (NewsDetailActivity) StartApp.start(open);
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(detail).contains(
                "Chain laws are in force on I-80 west of Cheyenne. Check the terminal board before you leave."), 10_000));
        // The list row loses its bold once the detail has marked the item read.
        assertTrue(StartApp.waitUntil(() -> !bold(title(rows.getChildAt(1))), 10_000));
        // This sync sends the read mark up, so the backend has read_at for the winter item but
        // still none for the holiday item.
        backend.sync();
        assertFalse(readAt(WINTER) == null);
        assertNull(readAt(HOLIDAY));

        // The rest, from the menu; the app syncs them up itself.
        shadowOf(list).clickMenuItem(R.id.menu_action_edit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No backend.sync here: the app has to send the mark up on its own, so the wait is long
        // enough for its sync to run.
        assertTrue(StartApp.waitUntil(() -> readAt(HOLIDAY) != null, 60_000));
        // Row 0 is the holiday item, read only through the menu action.
        assertFalse(bold(title(rows.getChildAt(0))));
    }

    @Test
    public void theNewsCardCountsTheUnreadItems() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        View card = controller.get().getSupportFragmentManager().findFragmentByTag("TAG_NEWS_ITEM").getView();
        TextView viewAll = card.findViewById(R.id.label_view_all);
        // Two unread items should show as "(2)"; the text appears only once the card has loaded.
        assertTrue(StartApp.waitUntil(() -> viewAll.isShown() && "View all news (2)".equals(viewAll.getText().toString()), 10_000));
        assertEquals("Holiday pay schedule", title(card).getText().toString());

        // On a phone the card opens the newest item; read, one is left when the driver is back.
        card.findViewById(R.id.layout_news_item).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The dashboard is paused while the detail shows and resumed only after
        // MarkedAsReadCompletedEvent, as when the driver comes back, and the count then drops to
        // 1.
        controller.pause();
        StartApp.start(open);
        backend.await(MarkedAsReadCompletedEvent.class);
        controller.resume();
        assertTrue(StartApp.waitUntil(() -> "View all news (1)".equals(viewAll.getText().toString()), 10_000));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheChosenItemShowsBesideTheList() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View card = dashboard.getSupportFragmentManager().findFragmentByTag("TAG_NEWS_ITEM").getView();
        assertTrue(StartApp.waitUntil(() -> card.findViewById(R.id.layout_news_item).isShown(), 10_000));
        // A tablet opens the list at the item.
        card.findViewById(R.id.layout_news_item).performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        // On a tablet the card opens the list, not the detail activity.
        assertEquals(NewsListActivity.class.getName(), open.getComponent().getClassName());
        NewsListActivity list = (NewsListActivity) StartApp.start(open);
        RecyclerView rows = list.findViewById(R.id.news_recycler);
        ViewGroup pane = list.findViewById(R.id.news_detail_container);
        // One child in the pane, shown, means the newest item is displayed beside the two rows.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 2 && pane.getChildCount() == 1
                && pane.findViewById(R.id.layout_news_item).isShown(), 10_000));
        assertEquals("Holiday pay schedule", title(pane).getText().toString());
        // The activated state marks which row the pane shows.
        assertTrue(rows.getChildAt(0).isActivated());

        rows.getChildAt(1).performClick();
        assertTrue(StartApp.waitUntil(() -> "Winter chain-up rules".equals(title(pane).getText().toString()), 10_000));
        assertTrue(rows.getChildAt(1).isActivated());
        assertFalse(rows.getChildAt(0).isActivated());
        // Choosing a row on a tablet fills the pane and starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The read mark the backend has for the item, or null. */
    private String readAt(String uuid) {
        // The backend's copy of the item keyed by its id.
        JsonObject item = backend.server.entities("DRIVER1", "news_item").get(uuid);
        // A missing read_at and a JSON null both count as unread and give null.
        return item.has("read_at") && !item.get("read_at").isJsonNull() ? item.get("read_at").getAsString() : null;
    }

    private static boolean bold(TextView text) {
        // A null typeface counts as not bold; testing only the BOLD bit lets bold italic count as
        // bold too.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static TextView title(View item) {
        return item.findViewById(R.id.news_item_title);
    }

    /**
     * Titles in row order; RecyclerView children are only the rows laid out.
     */
    private static List<String> titles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(title(rows.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}

package com.tordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tordevio.app.action.DrawerItem;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.news.NewsListActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The navigation drawer of a top-level screen (the dashboard) against the stand-in backend: the
 * signed-in driver's menu, the unread badge, a submenu opened as a page of its own and left by its
 * header, an item opening its screen, and a tablet keeping the drawer open beside the content.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {
    private Backend backend;

    @Before
    public void signIn() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theDrawerShowsTheMenuWithTheUnreadCountAndOpensItemsAndSubmenus() throws IOException {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        assertEquals(seedMenuLabels(), labels(page(dashboard, 0)));
        assertFalse(dashboard.mBadgeDrawable.isEnabled());

        // The seed's message from dispatch arrives unread: a dot on the toggle, a count on Messages.
        backend.sync();
        controller.pause().resume();
        assertTrue(StartApp.waitUntil(() -> dashboard.mBadgeDrawable.isEnabled(), 10_000));
        assertTrue(labels(page(dashboard, 0)).contains("Messages (1)"));

        // An item opens its screen through ActionHelper and closes the drawer.
        dashboard.mDrawerLayout.openDrawer(GravityCompat.START, false);
        click(page(dashboard, 0), "Loads");
        Intent loads = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoadListActivity.class.getName(), loads.getComponent().getClassName());
        assertTrue(closes(dashboard.mDrawerLayout));

        // The back office groups items under "More"; the next verify (on resume) brings it.
        backend.server.changeProfile("DRIVER1", "menu", JsonParser.parseString("[{\"type\": \"home\", \"label\": \"Home\"},"
                + " {\"type\": \"submenu\", \"label\": \"More\", \"items\": [{\"type\": \"news\", \"label\": \"News\","
                + " \"properties\": {\"news-feed\": \"company\"}}, {\"type\": \"settings\", \"label\": \"Settings\"}]}]"));
        controller.pause().resume();
        assertTrue(StartApp.waitUntil(() -> labels(page(dashboard, 0)).contains("More"), 10_000));
        dashboard.mDrawerLayout.openDrawer(GravityCompat.START, false);
        click(page(dashboard, 0), "More");
        StartApp.settle(500);
        assertEquals(1, dashboard.mDrawerPager.getCurrentItem());
        ListView more = page(dashboard, 1);
        assertEquals("More", ((TextView) more.getChildAt(0)).getText().toString());
        assertEquals(List.of("News", "Settings"), labels(more));
        click(more, "News");
        Intent news = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("company", news.getStringExtra(NewsListActivity.ARG_NEWS_FEED_SLUG));
        // Closed, the drawer starts from the top menu next time.
        assertTrue(closes(dashboard.mDrawerLayout));
        assertEquals(1, dashboard.mDrawerPagerAdapter.getCount());

        // A submenu's header goes back to the page it was opened from.
        dashboard.mDrawerLayout.openDrawer(GravityCompat.START, false);
        click(page(dashboard, 0), "More");
        StartApp.settle(500);
        ListView submenu = page(dashboard, 1);
        submenu.performItemClick(submenu.getChildAt(0), 0, 0);
        StartApp.settle(500);
        assertEquals(0, dashboard.mDrawerPager.getCurrentItem());
        assertEquals(1, dashboard.mDrawerPagerAdapter.getCount());
        assertTrue(dashboard.mDrawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheDrawerStaysOpenBesideTheContent() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        DrawerLayout drawer = dashboard.mDrawerLayout;
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer.getDrawerLockMode(GravityCompat.START));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        View content = drawer.getChildAt(0);
        assertEquals(dashboard.findViewById(R.id.pager_drawer).getWidth(), content.getLeft());

        click(page(dashboard, 0), "Loads");
        assertEquals(LoadListActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertFalse(closes(drawer));
    }

    /** Whether the drawer slides shut; Robolectric draws no frames, so it slides as drawing would. */
    private static boolean closes(DrawerLayout drawer) {
        return StartApp.waitUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }, 2000);
    }

    /** The labels of the seed's first driver's menu. */
    private static List<String> seedMenuLabels() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            List<String> labels = new ArrayList<>();
            for (JsonElement item : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile").getAsJsonArray("menu")) {
                labels.add(item.getAsJsonObject().get("label").getAsString());
            }
            return labels;
        }
    }

    /** The list the drawer's pager shows for a page. */
    private static ListView page(InjectingActionBarDrawerActivity activity, int position) {
        StartApp.settle(100);
        for (int i = 0; i < activity.mDrawerPager.getChildCount(); i++) {
            View child = activity.mDrawerPager.getChildAt(i);
            if (child.getLeft() == position * activity.mDrawerPager.getWidth()) {
                return (ListView) child;
            }
        }
        throw new AssertionError("No drawer page " + position);
    }

    /** The rows' labels as shown, without a submenu's header. */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.label_drawer_item)).getText().toString());
        }
        return labels;
    }

    private static void click(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DrawerItem && label.equals(((DrawerItem) item).getLabel())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError("No " + label + " in " + labels(list));
    }
}

/*
 * Tests VideoLibraryActivity against a Backend signed in and synced once before each test, with
 * ShadowMediaPlayer giving every source a 60,000 ms duration. One test opens the Safety library
 * from the menu and plays its last row twice through watch, stopping part way the first time and
 * playing to the end the second. It polls both the row's progress ring and the server's
 * video_event and video_library_media entities. The other test waits for every sync and loader to
 * settle, searches from the action bar, opens a document result into WebDetailActivity, and checks
 * the no-results message. Player results go back to the library by hand through receiveResult,
 * because the player activity is built separately in watch.
 */
package com.tordevio.app.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.sdk.util.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The seed's safety library, brought by the tree sync from the stand-in backend and opened from the
 * driver's menu: its media in their order, searched by title, a document opened, and its video
 * played, whose viewings go up as video events and show as its progress.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryActivityTest {
    /**
     * Key of the walk-around video's video_library_media entity and the video_uuid carried by its
     * events.
     */
    private static final String WALK_AROUND = "8de1d60f-f0c5-4a18-baec-712b78d03330";

    private Backend backend;

    @Before
    public void signInAndSync() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
        // This sync fills the library tree before any test opens the menu action.
        backend.sync();
        // The device's player: every video is a minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theLibrarysVideoPlayedPartlyThenToItsEndGoesUpAsVideoEvents() {
        VideoLibraryActivity library = openFromMenu("Safety library");
        RecyclerView rows = library.findViewById(R.id.video_recycler);
        // The adapter can be null before the first load, so it is checked first. The four items
        // are the library's media.
        assertTrue(StartApp.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4, 10_000));
        assertEquals("Safety library", library.getSupportActionBar().getTitle().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // row scrolls each position into view before reading, since rows off screen have no
            // view holder.
            titles.add(((TextView) row(rows, i).findViewById(R.id.video_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Checklists and guides from the safety team", "Coupling checklist",
                "Winter driving guide", "Pre-trip walk-around"), titles);

        // Watched for 24 of its 60 seconds: half way, as the app counts a partial viewing.
        watch(library, rows, 24_000);
        // 24,000 of 60,000 ms is 40 percent, yet the ring reads 50 and the media's progress reads
        // 0.5. A single event of type partial is expected.
        assertTrue(StartApp.waitUntil(() -> progress(rows) == 50 && events().equals(Arrays.asList("partial")), 20_000));
        assertEquals(0.5, media(WALK_AROUND).get("progress").getAsDouble(), 0.001);

        watch(library, rows, -1);
        // After the full play the sorted events are complete then partial, the ring reaches 100
        // and the server's progress 1.0.
        assertTrue(StartApp.waitUntil(() -> progress(rows) == 100 && events().equals(Arrays.asList("complete", "partial")), 20_000));
        assertEquals(1.0, media(WALK_AROUND).get("progress").getAsDouble(), 0.001);
    }

    @Test
    public void aSearchFindsMediaByTitleAndADocumentOpensInTheBrowser() {
        VideoLibraryActivity library = openFromMenu("Safety library");
        RecyclerView all = library.findViewById(R.id.video_recycler);
        assertTrue(StartApp.waitUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4, 10_000));
        // The screen's own sync, and those queued behind it, have ended and their reload is in: a
        // reload sets a new adapter, which would hide the search's message below.
        AppProcess.awaitNoSync();
        // The success state together with no running loaders means the last reload is in. Only
        // then is the search started, so that no new adapter replaces its results.
        assertTrue(StartApp.waitUntil(() -> library.mSyncState == VideoLibraryActivity.SyncState.SUCCESS
                && !LoaderManager.getInstance(library).hasRunningLoaders(), 20_000));

        // The search item of the action bar, tapped.
        Menu menu = ((Toolbar) library.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // The toolbar menu may still be inflating, so the search item is polled for.
        assertTrue(StartApp.waitUntil(() -> menu.findItem(R.id.action_media_library_search) != null, 5_000));
        // Performing the item's action expands it as a tap would, which makes its action view the
        // SearchView read next.
        menu.performIdentifierAction(R.id.action_media_library_search, 0);
        SearchView search = (SearchView) menu.findItem(R.id.action_media_library_search).getActionView();
        VideoSearchRecyclerFragment results = library.getSearchListFragment();
        // Search results live in a separate fragment with its own recycler, not in the library's
        // list.
        RecyclerView rows = results.getView().findViewById(R.id.video_recycler);
        // Passing false means the query is not submitted, so typing alone drives the search.
        // Upper-case GUIDE still has to match Winter driving guide.
        search.setQuery("GUIDE", false);
        // Child 0's title is not shown, so titles reports it as empty. The match sits in child 1
        // and names its library.
        assertTrue(StartApp.waitUntil(() -> titles(rows).equals(Arrays.asList("", "Winter driving guide")), 10_000));
        assertEquals("In Safety library", ((TextView) rows.getChildAt(1).findViewById(R.id.video_library_name)).getText().toString());

        rows.getChildAt(1).performClick();
        // The document opens for result in WebDetailActivity, at a URL under the server's base
        // URL.
        Intent document = shadowOf(library).getNextStartedActivityForResult().intent;
        assertEquals(WebDetailActivity.class.getName(), document.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "/media/winter-driving-guide.pdf", document.getStringExtra(WebDetailActivity.URL_EXTRA));

        // A query with no match must show the no-videos message inside the results fragment.
        search.setQuery("tire chains", false);
        TextView message = results.getView().findViewById(R.id.video_list_message);
        assertTrue(StartApp.waitUntil(() -> message.isShown()
                && library.getString(R.string.vlib_search_no_videos).equals(message.getText().toString()), 5_000));
    }

    /**
     * Returns for the first menu action whose label matches, built into an intent and started. A
     * missing label fails the test.
     */
    private VideoLibraryActivity openFromMenu(String label) {
        for (Action action : backend.app.getAuthentication().getFlattenedMenu()) {
            if (label.equals(action.getLabel())) {
                return (VideoLibraryActivity) StartApp.start(ActionHelper.buildIntentForAction(backend.app, action, null, true));
            }
        }
        throw new AssertionError("No " + label + " in the menu");
    }

    /**
     * Plays the library's video, the last row, in the player screen: to its end when stopAt is
     * negative, else until stopAt milliseconds, where the driver goes back. The library gets the
     * player's result.
     */
    private static void watch(VideoLibraryActivity library, RecyclerView rows, int stopAt) {
        // Row 3 is the walk-around video. Tapping it starts the player screen for result.
        row(rows, 3).performClick();
        ShadowActivity.IntentForResult play = shadowOf(library).getNextStartedActivityForResult();
        // The player activity is built from the exact intent the library asked for, since the
        // shadow only records the start.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, play.intent).setup();
        VideoActivity video = controller.get();
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.video_view));
        // A separate MediaPlayer, prepared on the view's URI, takes its 60-second duration from
        // the media info provider. It is then handed to the view's listeners.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(view.getVideoURIString());
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        view.getOnPreparedListener().onPrepared(player);
        // After onPrepared the view must report START, meaning playback has begun.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        if (stopAt < 0) {
            // Completion path: the view's completion listener is invoked directly, as when the
            // video reaches its end.
            view.getOnCompletionListener().onCompletion(player);
        } else {
            // Partial path: the player's position is set to stopAt before back is pressed.
            shadowOf(player).setCurrentPosition(stopAt);
            video.onBackPressed();
        }
        // Both paths must leave the activity finishing with RESULT_OK. Its result intent is what
        // the library receives.
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        shadowOf(library).receiveResult(play.intent, Activity.RESULT_OK, shadowOf(video).getResultIntent());
        // Runs the player through the rest of its lifecycle so it does not outlive this call.
        controller.pause().stop().destroy();
    }

    /** The progress ring of the video, the last row. */
    private static int progress(RecyclerView rows) {
        // Returns the ring's value, which the checks compare against 50 and 100.
        return ((ProgressBar) row(rows, 3).findViewById(R.id.video_progress)).getProgress();
    }

    private JsonObject media(String uuid) {
        // Looks one media entity up by UUID in the server's entities for DRIVER1.
        return backend.server.entities("DRIVER1", "video_library_media").get(uuid);
    }

    /** The types of the video events the backend has for the walk-around video, sorted. */
    private List<String> events() {
        List<String> types = new ArrayList<>();
        for (JsonObject event : backend.server.entities("DRIVER1", "video_event").values()) {
            if (WALK_AROUND.equals(event.get("video_uuid").getAsString())) {
                types.add(event.get("video_event_type").getAsString());
            }
        }
        // Sorting makes the comparison independent of the order the server stores events in, so
        // complete always comes before partial.
        Collections.sort(types);
        return types;
    }

    /** The row at the position, scrolled to. */
    private static View row(RecyclerView rows, int position) {
        // Scrolls first, then waits up to 5 seconds for a view holder to exist at that adapter
        // position.
        rows.scrollToPosition(position);
        assertTrue(StartApp.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null, 5_000));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.video_title);
            // A hidden title counts as an empty string, so each row keeps its place in the
            // compared list.
            titles.add(title.isShown() ? title.getText().toString() : "");
        }
        return titles;
    }
}

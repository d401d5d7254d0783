/*
 * Drives ScreenActivity under Robolectric against a Backend that is signed in fresh in signIn and
 * stopped in stopBackend, so no state crosses tests. One test builds the menu's Resources intent
 * through ActionHelper, adds screen JSON as the extra, and then checks the cards, the title and
 * which card taps start an activity. The other starts the activity directly with only a screen
 * code and label, and waits for the unsupported label to show.
 */
package com.tordevio.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.videos.VideoLibraryActivity;
import com.tordevio.sdk.util.Action;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A custom screen of the driver's menu, synced from the stand-in backend: its cards for the data it
 * was opened with, an action card opening its screen, and a screen code the backend does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
    /**
     * Set by signIn before each test. Its app field is the Application that every intent here is
     * built against.
     */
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
    public void theMenusScreenShowsItsCardsForItsDataAndACardOpensItsAction() {
        // menuAction throws an AssertionError when the menu has no Resources entry, so the test
        // fails before any intent is built.
        Intent intent = ActionHelper.buildIntentForAction(backend.app, menuAction("Resources"), null, true);
        // As a load's action opens it, with the load's data.
        intent.putExtra(ScreenActivity.ARG_SCREEN_JSON, "{\"load_number\": \"1001\"}");
        ScreenActivity screen = (ScreenActivity) StartApp.start(intent);
        ListView cards = screen.getFragment().getListView();
        // Both the adapter count and the laid-out child count must reach 4, so the rows exist as
        // views before getChildAt and visibleTexts run. waitUntil returns false after 20 seconds
        // instead of throwing, which is why it is wrapped in assertTrue.
        assertTrue(StartApp.waitUntil(() -> cards.getCount() == 4 && cards.getChildCount() == 4, 20_000));
        assertEquals("Resources", screen.getSupportActionBar().getTitle().toString());
        List<String> texts = StartApp.visibleTexts(screen);
        // The last expected text carries 1001 from the JSON extra, which shows that the screen's
        // data reached its cards. The message argument lists what was actually shown when the
        // check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Guides and contacts for the road.", "Safety library",
                "Checklists from the safety team", "Report a delay", "Tell dispatch you are running late", "Opened from load 1001")));

        // Row 0 is the static-text card, so tapping it must start nothing.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        // Row 1 is the Safety library action card. Its intent names VideoLibraryActivity and
        // carries the slug as a one-element string list.
        Intent library = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoLibraryActivity.class.getName(), library.getComponent().getClassName());
        assertEquals(Arrays.asList("safety"), library.getStringArrayListExtra(VideoLibraryActivity.ARG_VIDEO_LIBRARY_SLUG));
    }

    @Test
    public void aScreenTheBackendDoesNotHaveIsUnsupportedOnceSynced() {
        // Built directly rather than from a menu action, and given a code that is not among the
        // backend's screens, so the activity has to fall back once its sync ends.
        Intent intent = new Intent(backend.app, ScreenActivity.class)
                .putExtra(ScreenActivity.ARG_SCREEN_CODE, "ROUTES")
                .putExtra(ScreenActivity.ARG_SCREEN_LABEL, "Routes");
        ScreenActivity screen = (ScreenActivity) StartApp.start(intent);
        // The expected text is read from the string resource rather than written as a literal.
        assertTrue(StartApp.waitUntil(() -> StartApp.visibleTexts(screen).contains(screen.getString(R.string.label_unsupported_screen)), 20_000));
        // The title comes from the label extra even though the screen itself is unknown.
        assertEquals("Routes", screen.getSupportActionBar().getTitle().toString());
    }

    /**
     * Linear search of the flattened menu by exact label, where the first match wins. A missing
     * label fails the test instead of returning null.
     */
    private Action menuAction(String label) {
        for (Action action : backend.app.getAuthentication().getFlattenedMenu()) {
            if (label.equals(action.getLabel())) {
                return action;
            }
        }
        throw new AssertionError("No " + label + " in the menu");
    }
}

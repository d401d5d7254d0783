package com.tordevio.sdk.util.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.server.StubServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The backend's icons kept on the device: a dashboard card's icon fetched once a verify names it
 * and shown from the cache, kept with the backend out of reach, and one that could not be fetched
 * tried again on a later read.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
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
    public void aCardsIconIsFetchedOnceAndShownFromTheCache() throws IOException {
        String icon = backend.server.baseUrl() + "/images/card-messages.png";
        backend.server.changeProfile("DRIVER1", "dashboard", JsonParser.parseString(
                "[{\"type\": \"messages\", \"header\": \"Messages\", \"icon\": {\"mdpi\": \"{base}/images/card-messages.png\"}}]"));
        // The verify on resume brings the icon and fetches it; the card shows it on a later update.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        ViewGroup cards = controller.get().findViewById(R.id.dashboard_container);
        assertTrue(StartApp.waitUntil(() -> cards.getChildCount() == 1, 10_000));
        StartApp.settle(2000);
        controller.pause().resume();
        ImageView shown = cards.getChildAt(0).findViewById(R.id.dashboard_icon_heading);
        assertTrue(StartApp.waitUntil(() -> shown.getVisibility() == View.VISIBLE, 10_000));
        assertEquals(48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // Out of reach, the icon still comes from this device, in a new process as well.
        backend.server.stop();
        BitmapDrawable cached = new ResourceManager(backend.app).loadCachedBitmapDrawable(icon);
        assertNotNull(cached);
        assertEquals(48, cached.getBitmap().getHeight());

        // An icon that could not be fetched is asked for again on the next read.
        ResourceManager resources = new ResourceManager(backend.app);
        String other = backend.server.baseUrl() + "/images/card-pay.png";
        assertNull(resources.loadCachedBitmapDrawable(other));
        StartApp.settle(1000);
        assertNull(resources.loadCachedBitmapDrawable(other));
        StubServer again = StubServer.start(backend.server.port());
        try {
            assertTrue(StartApp.waitUntil(() -> resources.loadCachedBitmapDrawable(other) != null, 10_000));
        } finally {
            again.stop();
        }
    }
}

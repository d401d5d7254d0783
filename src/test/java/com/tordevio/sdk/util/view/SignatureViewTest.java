/*
 * Opens the new-conversation form activity on the INSPECTION form after signing in and syncing. It
 * draws one stroke on the SIGNATURE field's SignatureView with synthetic touch events, then checks
 * the scroll lock, which views are shown and the stored value. That value is a Base64 PNG the size
 * of the pad; the test decodes it, samples pixels on and off the stroke, sends the form and
 * compares the server's copy with the same string. Native graphics mode makes drawing produce real
 * pixels for those samples.
 */
package com.tordevio.sdk.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.sdk.messaging.forms.FormFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The signature field of the pre-trip inspection form: the pad opens from the placeholder with the
 * form held still, takes the finger's stroke, and done keeps the drawing as the field's PNG, which
 * the form sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {
    private Backend backend;

    @Before
    public void signIn() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
        backend.sync();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theDrawnStrokeIsTheFieldsPicture() {
        Intent intent = new Intent(backend.app, NewConversationFormActivity.class)
                .putExtra(NewConversationFormActivity.ARG_FORM_CODE, "INSPECTION");
        NewConversationFormActivity activity = Robolectric.buildActivity(NewConversationFormActivity.class, intent).setup().get();
        // The form is the first FormFragment among the activity's fragments; get() throws if there
        // is none.
        FormFragment form = (FormFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FormFragment).findFirst().get();
        // The field views are looked up by tag only after the form version is set, waiting up to
        // 20 seconds for it.
        assertTrue(StartApp.waitUntil(() -> form.getFormVersion() != null, 20_000));
        View field = form.getView().findViewWithTag("SIGNATURE");
        LockableScrollView scroll = form.getView().findViewById(R.id.form_scroll_view);

        // Opening the pad must lock the scroll view, so that a finger moving on the pad draws
        // rather than scrolls the form.
        field.findViewById(R.id.signature_placeholder).performClick();
        // The settle gives the pad time to lay out, so its width and height are real before they
        // are checked.
        StartApp.settle(200);
        SignatureView pad = field.findViewById(R.id.signature_view);
        assertTrue(pad.isShown());
        assertFalse(scroll.isScrollingEnabled());
        // The stroke coordinates and the pixel samples below are computed from the pad's size, so
        // a pad with no size would make them meaningless.
        assertTrue("The pad has no room to sign in: " + pad.getWidth() + "x" + pad.getHeight(),
                pad.getWidth() > 100 && pad.getHeight() > 60);

        // A horizontal stroke across the middle of the pad.
        int y = pad.getHeight() / 2;
        // All four events share one downTime, which makes them a single gesture; event times rise
        // by 50, 50 and 20 ms. The stroke runs from x = 10 to width - 10 so it stays inside the
        // pad, and the last argument is the meta state.
        long down = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, pad.getWidth() - 10, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, pad.getWidth() - 10, y, 0));
        assertFalse(pad.isEmpty());
        // Done must unlock scrolling, hide the pad and show the drawn image; the settle lets that
        // take effect before the checks.
        field.findViewById(R.id.button_done).performClick();
        StartApp.settle(200);

        assertTrue(scroll.isScrollingEnabled());
        assertFalse(pad.isShown());
        assertTrue(field.findViewById(R.id.signature_image).isShown());
        byte[] png = Base64.decode(form.getValues().get("SIGNATURE").getAsString(), Base64.DEFAULT);
        Bitmap signature = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The bitmap is the pad's size, so pad points map to the same pixels. With y = height / 2,
        // the middle of the stroke must be black, and y / 3, a sixth of the way down, must be
        // white.
        assertEquals(pad.getWidth(), signature.getWidth());
        assertEquals(pad.getHeight(), signature.getHeight());
        assertEquals(Color.BLACK, signature.getPixel(pad.getWidth() / 2, y));
        assertEquals(Color.WHITE, signature.getPixel(pad.getWidth() / 2, y / 3));

        // Sent with the inspection.
        String value = form.getValues().get("SIGNATURE").getAsString();
        ((ViewGroup) form.getView().findViewWithTag("TIRES")).getChildAt(0).performClick();
        // The TIRES field's first choice is clicked before the send menu item, and success is
        // judged by the activity finishing.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertTrue(StartApp.waitUntil(activity::isFinishing, 20_000));
        // After another sync, every transaction the server holds for DRIVER1 whose data has a
        // SIGNATURE is collected. The list must equal the one captured value, so the signature was
        // sent exactly once and unchanged.
        backend.sync();
        List<String> sent = new ArrayList<>();
        backend.server.entities("DRIVER1", "transaction").values().forEach(tx -> {
            if (tx.getAsJsonObject("data").has("SIGNATURE")) {
                sent.add(tx.getAsJsonObject("data").get("SIGNATURE").getAsString());
            }
        });
        assertEquals(List.of(value), sent);
    }
}

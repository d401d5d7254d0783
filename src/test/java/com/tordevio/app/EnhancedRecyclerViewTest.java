/*
 * Signs a driver in against a local backend, opens the paycheck list screen and waits for its
 * empty layout to appear. It then checks that the list's adapter holds no items, that the list
 * itself is GONE, and that the empty label shows its string resource. The backend started inside
 * the test is stopped after it.
 */
package com.tordevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordevio.app.payroll.PaycheckListActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A list that holds nothing shows its empty view in its place: the pay list of a driver the
 * stand-in backend has no paychecks for.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhancedRecyclerViewTest {
    private Backend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aDriverWithoutPaychecksSeesTheEmptyViewInsteadOfTheList() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER2", "team5678");
        PaycheckListActivity pay = (PaycheckListActivity) StartApp.start(new Intent(backend.app, PaycheckListActivity.class));
        View empty = pay.findViewById(R.id.layout_empty_paychecks);
        // Waits up to 20 seconds because the paychecks arrive asynchronously. isShown is true only
        // once the view and all its ancestors are visible and attached.
        assertTrue(StartApp.waitUntil(empty::isShown, 20_000));
        EnhancedRecyclerView list = pay.findViewById(R.id.paycheck_list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(pay.getString(R.string.label_empty_paychecks), ((TextView) pay.findViewById(R.id.label_empty_paychecks)).getText().toString());
    }
}

/*
 * Drives the paycheck screens in Robolectric against a backend that is signed in before each test
 * and stopped after it. The list test waits for the rows and reads each row's label and value
 * pair. It then clicks a paycheck and starts the detail screen from the intent that click
 * recorded. The card test does the same for the dashboard's pay card and its footer action. The
 * failure test stops the server after sign-in and checks that the card and the list both show
 * their error states.
 */
package com.tordevio.app.payroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.payroll.event.PayrollFailedEvent;
import com.tordevio.sdk.auth.event.DriveAxleVerifySucceededEvent;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The seed's first driver's paychecks from the stand-in backend (GET /paychecks): the list newest
 * first with a paycheck's lines behind it, the dashboard's pay card, and both saying so when the
 * backend can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class PayrollTest {
    private Backend backend;

    @Before
    public void signIn() throws IOException {
        StartApp.setUpDevice();
        backend = Backend.signIn("DRIVER1", "truck1234");
    }

    @After
    public void stopBackend() {
        // Called after every test, including the one that has already stopped the server itself.
        backend.stop();
    }

    @Test
    public void thePaychecksListNewestFirstAndOneOpensItsLines() {
        PaycheckListActivity list = (PaycheckListActivity) StartApp.start(new Intent(backend.app, PaycheckListActivity.class));
        RecyclerView rows = list.findViewById(R.id.paycheck_list);
        // The message row, the column labels and the two paychecks.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 4, 10_000));
        // Reading from child 1 skips the message row. The column labels come first as Date and
        // Amount, then each paycheck's week-ending date and amount, with 4 days ago before 11 days
        // ago.
        assertEquals(Arrays.asList("Date", "Amount", "Week ending " + daysAgo(4), "$1,183.35", "Week ending " + daysAgo(11), "$1,171.99"),
                texts(rows, 1));

        // Child 2 is the first paycheck row, the newest one, whose lines are checked below.
        rows.getChildAt(2).performClick();
        // A click only records the activity it asks for, so the detail screen is started here from
        // that recorded intent.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PaycheckDetailActivity.class.getName(), open.getComponent().getClassName());
        PaycheckDetailActivity detail = (PaycheckDetailActivity) StartApp.start(open);
        assertEquals("Settlement", detail.getSupportActionBar().getTitle().toString());
        RecyclerView lines = detail.findViewById(R.id.line_item_list);
        // Five rows: four lines and the total. 1,304.48 + 120.00 − 200.00 − 41.13 = 1,183.35, the
        // same amount the list shows for this paycheck. There is no header row, so texts reads
        // from index 0.
        assertTrue(StartApp.waitUntil(() -> lines.getChildCount() == 5, 5_000));
        assertEquals(Arrays.asList("Line haul, 2,104 mi", "$1,304.48", "Detention", "$120.00", "Fuel advance", "-$200.00",
                "Occupational insurance", "-$41.13", "Total", "$1,183.35"), texts(lines, 0));
    }

    @Test
    public void thePayCardShowsTheNewestPaychecksAndOpensTheList() {
        // setup() takes the dashboard through create, start and resume, so the pay card fragment
        // already has a view to search.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View card = dashboard.getSupportFragmentManager().findFragmentByTag("TAG_PAYROLL_ITEM").getView();
        ViewGroup rows = card.findViewById(R.id.payroll_container);
        // The card's container holds only the two paychecks, with no message or label rows, so it
        // is read from index 0.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 2, 10_000));
        assertEquals(Arrays.asList("Week ending " + daysAgo(4), "$1,183.35", "Week ending " + daysAgo(11), "$1,171.99"),
                texts(rows, 0));

        card.findViewById(R.id.layout_dashboard_footer_action).performClick();
        assertEquals(PaycheckListActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableTheSyncFailsAndTheCardAndTheListSaySo() {
        // The sign-in ends (into the document backend too), then the backend can't be reached.
        backend.await(DriveAxleVerifySucceededEvent.class);
        // Only the server stops; the signed-in app stays, so the payroll sync that follows cannot
        // connect.
        backend.server.stop();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The card is read only after the failure event, and its error view is still polled until
        // it becomes visible.
        backend.await(PayrollFailedEvent.class);
        View card = dashboard.getSupportFragmentManager().findFragmentByTag("TAG_PAYROLL_ITEM").getView();
        assertTrue(StartApp.waitUntil(() -> card.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE, 10_000));
        assertEquals(View.GONE, card.findViewById(R.id.progress).getVisibility());

        PaycheckListActivity list = (PaycheckListActivity) StartApp.start(new Intent(backend.app, PaycheckListActivity.class));
        // A second failure event is awaited, from the list's own attempt to load.
        backend.await(PayrollFailedEvent.class);
        TextView empty = list.findViewById(R.id.label_empty_paychecks);
        assertTrue(StartApp.waitUntil(empty::isShown, 10_000));
        assertEquals(list.getString(R.string.failed_to_load), empty.getText().toString());
    }

    /**
     * Returns the ISO date (yyyy-MM-dd) in UTC that many days before today, the form the row
     * labels are compared to.
     */
    private static String daysAgo(int days) {
        return LocalDate.now(ZoneOffset.UTC).minusDays(days).toString();
    }

    /** The label and value of each row from the first one given. */
    private static List<String> texts(ViewGroup rows, int first) {
        List<String> texts = new ArrayList<>();
        // Each row adds two entries, label then value, so n rows read from first give 2 × (n −
        // first) strings.
        for (int i = first; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_label)).getText().toString());
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.item_value)).getText().toString());
        }
        return texts;
    }
}

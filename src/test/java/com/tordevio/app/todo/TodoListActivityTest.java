package com.tordevio.app.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.databinding.DashboardCardTodosBinding;
import com.tordevio.app.databinding.DashboardSummaryBinding;
import com.tordevio.app.databinding.ListItemTodoBinding;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowActivity;

/**
 * The seed's first driver's to-dos against the stand-in backend (GET /todos): listed soonest due
 * first, each started with what its properties say, and one completed going up with the messages
 * and showing as pending; the dashboard's to-do card counting them by type.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoListActivityTest {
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
    public void theToDosListSoonestFirstStartAsTheirPropertiesSayAndOneDoneShowsPending() {
        TodoListActivity list = (TodoListActivity) StartApp.start(new Intent(backend.app, TodoListActivity.class));
        RecyclerView rows = list.findViewById(R.id.todo_list);
        // getChildCount counts rows that are laid out, so both rows must be bound as views before
        // names reads them.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 2, 10_000));
        assertEquals(Arrays.asList("Pre-trip inspection", "Scan your medical card"), names(rows));

        // The to-dos were stored on their first sync and read back: their properties came along.
        row(rows, 1).labelAction.performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(PageListActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("ARG_PHOTOGRAPH_MODE", false));
        assertEquals("todo-medical-card", scan.getStringExtra(TodoListActivity.ARG_TODO_HANDLE));

        // Row 0 is the inspection. Its action opens a form for result with form code INSPECTION,
        // and until a result returns the row shows no pending label.
        row(rows, 0).labelAction.performClick();
        ShadowActivity.IntentForResult form = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewConversationFormActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals("INSPECTION", form.intent.getStringExtra("ARG_FORM_CODE"));
        assertEquals(View.GONE, row(rows, 0).labelPending.getVisibility());

        // The inspection is sent: the form gives back the to-do's handle.
        shadowOf(list).receiveResult(form.intent, Activity.RESULT_FIRST_USER,
                new Intent().putExtra(TodoListActivity.ARG_TODO_HANDLE, "todo-inspection"));
        // After the result the list rebuilds. Row 0 must still be the inspection, now showing
        // pending, with its action area hidden.
        assertTrue(StartApp.waitUntil(() -> rows.getChildCount() == 2
                && row(rows, 0).labelPending.getVisibility() == View.VISIBLE, 20_000));
        assertEquals(View.GONE, row(rows, 0).layoutAction.getVisibility());
        // The completion reaches the server separately from the change on screen, so it gets its
        // own wait.
        assertTrue(StartApp.waitUntil(() -> completed("todo-inspection"), 20_000));
    }

    @Test
    public void theDashboardCardCountsTheOpenToDosByTypeAndStartsTheNextOne() {
        // Built and set up directly through Robolectric rather than StartApp. The to-do card is
        // the fragment tagged TAG_TODO_ITEM.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View card = dashboard.getSupportFragmentManager().findFragmentByTag("TAG_TODO_ITEM").getView();
        DashboardCardTodosBinding binding = DashboardCardTodosBinding.bind(card);
        // There is one summary row per to-do type, and each is read as its label plus its count.
        assertTrue(StartApp.waitUntil(() -> binding.dashboardTodoSummaries.getChildCount() == 2, 10_000));
        assertEquals(Arrays.asList("Forms 1", "Scans 1"), summaries(binding.dashboardTodoSummaries));
        // Child 1 of layoutTodo holds the next to-do, which starts as the inspection.
        ListItemTodoBinding next = ListItemTodoBinding.bind(binding.layoutTodo.getChildAt(1));
        assertEquals("Pre-trip inspection", next.labelName.getText().toString());

        next.labelAction.performClick();
        ShadowActivity.IntentForResult form = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals("INSPECTION", form.intent.getStringExtra("ARG_FORM_CODE"));
        // Completing from the dashboard follows the list's path: the handle comes back in the
        // result.
        shadowOf(dashboard).receiveResult(form.intent, Activity.RESULT_FIRST_USER,
                new Intent().putExtra(TodoListActivity.ARG_TODO_HANDLE, "todo-inspection"));
        // Done, the inspection leaves the card once the server knows of it.
        assertTrue(StartApp.waitUntil(() -> summaries(binding.dashboardTodoSummaries)
                .equals(Arrays.asList("Forms 0", "Scans 1")) && completed("todo-inspection"), 20_000));
        // Once the inspection is done, the scan becomes the next to-do in the same slot.
        assertEquals("Scan your medical card",
                ListItemTodoBinding.bind(binding.layoutTodo.getChildAt(1)).labelName.getText().toString());
    }

    private boolean completed(String handle) {
        for (JsonObject completion : backend.server.entities("DRIVER1", "todo_completion").values()) {
            if (handle.equals(completion.get("client_handle").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins each summary's label and count with a single space, giving strings such as Forms 1.
     */
    private static List<String> summaries(ViewGroup summaries) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < summaries.getChildCount(); i++) {
            DashboardSummaryBinding summary = DashboardSummaryBinding.bind(summaries.getChildAt(i));
            texts.add(summary.dashboardSummaryLabel.getText() + " " + summary.dashboardSummaryCount.getText());
        }
        return texts;
    }

    /**
     * Uses child views, not adapter positions, so it can only reach rows that are currently laid
     * out.
     */
    private static ListItemTodoBinding row(RecyclerView rows, int position) {
        return ListItemTodoBinding.bind(rows.getChildAt(position));
    }

    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(row(rows, i).labelName.getText().toString());
        }
        return names;
    }
}

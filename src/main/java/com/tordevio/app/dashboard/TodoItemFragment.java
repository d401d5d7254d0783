package com.tordevio.app.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.tordevio.app.Application;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.databinding.DashboardCardTodosBinding;
import com.tordevio.app.databinding.DashboardSummaryBinding;
import com.tordevio.app.databinding.ListItemTodoBinding;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.todo.LoadTodosTaskFragment;
import com.tordevio.app.todo.TodoHelper;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.app.todo.TodoListFragment;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.messaging.event.TodoCompletedEvent;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Dashboard card of the open to-dos: how many there are, counted by the item's "status-summaries"
 * (label to to-do type) or all together, and the one due first, ready to start. The to-dos come
 * from a LoadTodosTaskFragment of the activity, which passes them on through the activity.
 */
public class TodoItemFragment extends DashboardFragment implements TodoListFragment.OnListFragmentInteractionListener {

    /**
     * The same tag is used to add and to find the task fragment, so a resumed card reuses the
     * existing one instead of adding another.
     */
    protected static final String TAG_TODO_TASK_FRAGMENT = "TAG_TODO_TASK_FRAGMENT";

    /**
     * Handed to openTodo when the first to-do row is tapped.
     */
    @Inject protected DocumentManager mDocumentManager;

    protected DashboardCardTodosBinding mBinding;
    /**
     * Null until a load has delivered to-dos; index 0 is the to-do shown under the counts.
     */
    protected List<Todo> mTodos;
    /**
     * Set by failed and cleared only by refresh. It affects the display only while mTodos is null.
     */
    protected boolean mFailed;
    /**
     * Set from a completion until the completion is stored, while the card shows progress.
     */
    protected boolean mCompleting;

    public static TodoItemFragment newInstance(DashboardItem item) {
        TodoItemFragment fragment = new TodoItemFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_DASHBOARD_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DashboardCardTodosBinding.inflate(inflater, container, false);
        setRootView(mBinding.getRoot());
        updateHeader(mBinding.getRoot());
        mBinding.layoutDashboardFooterAction.setOnClickListener(v -> {
            Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_TODO_LIST);
            startActivity(new Intent(getActivity(), TodoListActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        });
        showTodos();
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (getTaskFragment() == null) {
            // commit is applied asynchronously, so getTaskFragment may still return null until the
            // transaction runs.
            manager.beginTransaction().add(LoadTodosTaskFragment.newInstance(false), TAG_TODO_TASK_FRAGMENT).commit();
        } else {
            getTaskFragment().refresh();
        }
    }

    protected LoadTodosTaskFragment getTaskFragment() {
        return (LoadTodosTaskFragment) getActivity().getSupportFragmentManager().findFragmentByTag(TAG_TODO_TASK_FRAGMENT);
    }

    /**
     * The open to-dos, or null while none were synced yet.
     */
    public void onLoadComplete(List<Todo> todos) {
        mTodos = todos;
        showTodos();
    }

    public void refresh() {
        // Clears the flag without redrawing; the screen changes on the next onLoadComplete or
        // failed.
        mFailed = false;
        if (getTaskFragment() != null) {
            getTaskFragment().refresh();
        }
    }

    public void failed() {
        mFailed = true;
        showTodos();
    }

    public void setCompleting(boolean completing) {
        mCompleting = completing;
        showTodos();
    }

    protected void showTodos() {
        if (mBinding == null) {
            return;
        }
        // Examples: completing shows "updating" with progress even when to-dos exist; null to-dos
        // with mFailed shows failed_to_load without progress; an empty list that has not failed
        // shows label_empty_todos.
        boolean hasTodos = !mCompleting && mTodos != null && !mTodos.isEmpty();
        mBinding.layoutTodoMessage.setVisibility(hasTodos ? View.GONE : View.VISIBLE);
        mBinding.layoutTodo.setVisibility(hasTodos ? View.VISIBLE : View.GONE);
        boolean waiting = mCompleting || (mTodos == null && !mFailed);
        mBinding.dashboardLoadProgress.setVisibility(waiting ? View.VISIBLE : View.GONE);
        mBinding.dashboardTodoMessage.setText(waiting ? R.string.updating
                : mTodos == null ? R.string.failed_to_load : R.string.label_empty_todos);
        // Returning here leaves the old summary and to-do rows inside the hidden layoutTodo; they
        // are replaced on the next draw that has to-dos.
        if (!hasTodos) {
            return;
        }

        // Summaries are rebuilt on every draw so counts never stack.
        mBinding.dashboardTodoSummaries.removeAllViews();
        for (Map.Entry<String, Integer> summary : countTodos(mDashboardItem.getStatusSummaries(), mTodos,
                getString(R.string.todo_summary_open)).entrySet()) {
            // attachToRoot is true, so each summary is appended in the map's iteration order.
            DashboardSummaryBinding item = DashboardSummaryBinding.inflate(getLayoutInflater(), mBinding.dashboardTodoSummaries, true);
            item.dashboardSummaryCount.setText(String.valueOf(summary.getValue()));
            item.dashboardSummaryLabel.setText(summary.getKey());
        }

        // The to-do due first, below the counts.
        if (mBinding.layoutTodo.getChildCount() > 1) {
            // Child 0 holds the counts and child 1 the previous to-do row; removing it keeps a
            // single row.
            mBinding.layoutTodo.removeViewAt(1);
        }
        // hasTodos guarantees the list is non-empty here.
        final Todo next = mTodos.get(0);
        ListItemTodoBinding item = ListItemTodoBinding.inflate(getLayoutInflater(), mBinding.layoutTodo, true);
        // Passes this card as the listener, so opening the to-do calls back into this fragment.
        TodoListFragment.bindTodo(getActivity(), item, next, v -> TodoListFragment.openTodo(next, mDocumentManager, this));
    }

    /**
     * Counts the to-dos under each label of the summaries, by their type; without summaries all of
     * them count under the given label.
     */
    static Map<String, Integer> countTodos(Map<String, String> summaries, List<Todo> todos, String allLabel) {
        // Example: summaries {"Scans"→"scan", "Forms"→"form"} with to-do types scan, SCAN, form
        // and sign give {"Scans"=2, "Forms"=1}; sign is counted nowhere. An empty summaries map
        // gives an empty result, not the allLabel count, and a to-do matching two summaries is
        // counted under both.
        Map<String, Integer> counts = new LinkedHashMap<>();
        if (summaries == null) {
            counts.put(allLabel, todos.size());
            return counts;
        }
        for (Map.Entry<String, String> summary : summaries.entrySet()) {
            int count = 0;
            for (Todo todo : todos) {
                if (summary.getValue().equalsIgnoreCase(todo.getType())) {
                    count++;
                }
            }
            counts.put(summary.getKey(), count);
        }
        return counts;
    }

    /**
     * Started for a result, which the dashboard turns into the to-do's completion.
     */
    @Override
    public void launchTodoItem(Todo todo) {
        Intent intent = TodoHelper.buildIntentForTodo(getActivity(), todo);
        // No intent for this to-do type: nothing is logged or started.
        if (intent == null) {
            return;
        }
        // The handle travels under ARG_TODO_HANDLE with the intent.
        intent.putExtra(TodoListActivity.ARG_TODO_HANDLE, todo.getHandle());
        Map<String, String> params = new HashMap<>();
        params.put(Analytics.TODO_ACTION_TYPE, todo.getType());
        Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_TODO_ACTION, params);
        // Started from the activity, not the fragment, so the result goes to the activity's
        // onActivityResult under REQUEST_CODE.
        getActivity().startActivityForResult(intent, TodoListActivity.REQUEST_CODE);
    }

    @Override
    public void resumeTodoItem(Todo todo, Document document) {
        ((Application) getActivity().getApplication()).setCurrentDocument(document);
        Intent intent = new Intent(getActivity(), PageListActivity.class);
        intent.putExtra(TodoListActivity.ARG_TODO_HANDLE, todo.getHandle());
        getActivity().startActivityForResult(intent, TodoListActivity.REQUEST_CODE);
    }

    /**
     * The completion is stored: it is sent with the messages, and the to-dos are synced after.
     */
    public void onEventMainThread(TodoCompletedEvent event) {
        // Redraws with the current list first; sync(true) then asks the task for fresh to-dos,
        // which arrive through onLoadComplete.
        setCompleting(false);
        if (getTaskFragment() != null) {
            getTaskFragment().sync(true);
        }
    }
}

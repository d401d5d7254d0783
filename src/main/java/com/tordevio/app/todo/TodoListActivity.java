package com.tordevio.app.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.Application;
import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.VideoEvent;
import com.tordevio.sdk.messaging.event.TodoCompletedEvent;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TodoListActivity extends InjectingActionBarDrawerActivity
        implements TodoListFragment.OnListFragmentInteractionListener,
        LoadTodosTaskFragment.Callbacks {

    /**
     * setupFragments adds the task fragment under this tag and getTaskFragment looks it up by the
     * same tag, so the two must stay in step.
     */
    protected static final String TAG_TASK_FRAGMENT = "TAG_TASK_FRAGMENT";
    public static final String ARG_RESTART_PAGE_LIST = "ARG_RESTART_PAGE_LIST";
    public static final String ARG_ALLOW_LIBRARY_IMPORT = "ARG_ALLOW_LIBRARY_IMPORT";
    /**
     * Used for every startActivityForResult here; onActivityResult never checks it and acts on the
     * result code and extras alone.
     */
    public static final int REQUEST_CODE = 888;
    public static final String ARG_TODO_HANDLE = "ARG_TODO_HANDLE";
    public static final String ARG_TODO_TYPE = "ARG_TODO_TYPE";
    private static final String LOG_TAG = TodoListActivity.class.getName();

    @Inject protected TodoManager mTodoManager;
    @Inject protected ConversationManager mConversationManager;
    @Inject protected EventBus mEventBus;
    @Inject protected IConfig mConfig;

    protected boolean mSynchronizing = false;
    protected boolean mCompletingTodo = false;
    /**
     * Gates the three sync callbacks so they do nothing while the activity is paused.
     */
    protected boolean mResumed = false;

    private Todo mSelectedTodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "TodoListActivity.onCreate(): " + (savedInstanceState == null));
        // Injection follows super.onCreate and comes before mEventBus and mConfig are used below;
        // until then those fields are null.
        super.onCreate(savedInstanceState);
        ((InjectingApplication)getApplicationContext()).getAppComponent().inject(this);

        // Android requires window features to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The page list is started before the layout is even set; ARG_ALLOW_LIBRARY_IMPORT
        // defaults to true when the extra is missing.
        if (getIntent().hasExtra(ARG_RESTART_PAGE_LIST)) {
            Intent intent = new Intent(this, PageListActivity.class);

            boolean allowLibraryImport = getIntent()
                    .getBooleanExtra(ARG_ALLOW_LIBRARY_IMPORT, true);
            intent.putExtra(ARG_ALLOW_LIBRARY_IMPORT, allowLibraryImport);

            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        setContentView(R.layout.activity_todo_list);

        // The guard avoids registering the same subscriber twice if onCreate runs again on this
        // instance.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        // The navigation drawer is set up only on first creation, not when the activity is rebuilt
        // from saved state.
        if (savedInstanceState == null) {
            setupNavigationDrawer();
        }
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume(): " + (mSelectedTodo == null));
        super.onResume();

        // Set before setupFragments so that sync callbacks fired by it pass the mResumed check.
        mResumed = true;

        setupFragments();
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here on, sync callbacks return early, leaving mSynchronizing and the spinner as
        // they were.
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate; events therefore still reach onEvent while the
        // activity is paused.
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While the restart extra is present, Back clears the stack down to the dashboard instead
        // of finishing; onActivityResult drops the extra after a cancelled scan, which restores
        // normal Back.
        if (getIntent().hasExtra(ARG_RESTART_PAGE_LIST)) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    protected void setupFragments() {
        if (getTaskFragment() == null) {
            LoadTodosTaskFragment frag = LoadTodosTaskFragment.newInstance(true);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(frag, TAG_TASK_FRAGMENT)
                    .commit();
        } else {
            if (getTaskFragment().getTodos() == null) {
                getTaskFragment().sync(false);
            } else {
                // Updated the UI as quick as possible.
                getFragment().setTodos(getTaskFragment().getTodos(), false);

                // Then sync to check for updates.
                getTaskFragment().sync(false);
            }
        }
    }

    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    protected TodoListFragment getFragment() {
        return (TodoListFragment) getSupportFragmentManager()
               .findFragmentById(R.id.fragment_todo_list);
    }

    protected LoadTodosTaskFragment getTaskFragment() {
        return (LoadTodosTaskFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_TASK_FRAGMENT);
    }

    @Override
    public void launchTodoItem(Todo todo) {
        mSelectedTodo = todo;

        Intent intent = TodoHelper.buildIntentForTodo(this, mSelectedTodo);
        if (intent == null) {
            Log.w(LOG_TAG, "Unsupported todo type, cannot launch TODO.");
            return;
        }

        intent.putExtra(ARG_TODO_HANDLE, todo.getHandle());

        Map<String, Object> params = new HashMap<>();
        params.put("TODO_ACTION_TYPE", mSelectedTodo.getType());
        Analytics.logEvent(Analytics.TodoEvent.TODO_LIST_ACTION);

        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void resumeTodoItem(Todo todo, Document document) {
        mSelectedTodo = todo;

        ((Application)getApplication()).setCurrentDocument(document);

        Intent intent = new Intent(this, PageListActivity.class);
        intent.putExtra(ARG_TODO_HANDLE, todo.getHandle());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(LOG_TAG, "TodoListActivity.onActivityResult(): " + requestCode +
                ", " + resultCode);

        // A cancelled result drops the restart extra from this activity's own intent, so Back
        // behaves normally afterwards.
        if (resultCode == Activity.RESULT_CANCELED &&
                getIntent().hasExtra(ARG_RESTART_PAGE_LIST)) {
            Log.d(mConfig.getTag(), "Ditching ARG_RESTART_PAGE_LIST after exiting scan");
            getIntent().removeExtra(ARG_RESTART_PAGE_LIST);
        }

        // Cancelled results and results with no data are ignored; the handle comes from the result
        // intent, not from mSelectedTodo.
        if (resultCode != Activity.RESULT_CANCELED && intent != null) {
            String handle = intent.getStringExtra(ARG_TODO_HANDLE);
            String todoTypeStr = intent.getStringExtra(ARG_TODO_TYPE);

            Todo.Type todoType = null;
            if (todoTypeStr != null) {
                todoType = Todo.Type.fromString(todoTypeStr);
            }

            if (intent.hasExtra("COMPLETION_EXTRA")) {
                String completionStr = intent.getStringExtra("COMPLETION_EXTRA");
                Analytics.logEvent(Analytics.TodoEvent.TODO_COMPLETED);
                Log.d(mConfig.getTag(), "Completion result: " + completionStr);

                long videoId = intent.getLongExtra("VIDEO_ID", 0L);
                VideoEvent.Type type = VideoEvent.Type.PARTIAL;
                if ("COMPLETE".equals(completionStr)) {
                    type = VideoEvent.Type.COMPLETE;
                }

                if (type == VideoEvent.Type.COMPLETE) {
                    completeTodo(handle);
                } else {
                    Log.d(mConfig.getTag(), "Video not finished, do not complete TODO");
                }

                mConversationManager.saveVideoEvent(videoId, type);
            } else if (todoType != null && todoType == Todo.Type.SCAN_FLOW) {
                completeTodo(handle);
                mCompletingTodo = false;
                // Launch the Document List activity on complete as well.
                Intent dl = new Intent(this, DocumentListActivity.class);
                dl.putExtra("ARG_FROM_SCAN_FLOW", true);
                startActivity(dl);
            } else {
                completeTodo(handle);
            }
        }
    }

    /**
     * With a null handle only a warning is logged and mCompletingTodo is left as it was.
     */
    private void completeTodo(String handle) {
        if (handle != null) {
            mConversationManager.markTodoAsComplete(handle);
            mCompletingTodo = true;
        } else {
            Log.w(LOG_TAG, "Unable to find handle, so cannot mark TODO as complete.");
        }
    }

    public void onEvent(TodoCompletedEvent e) {
        Log.d(LOG_TAG, "TodoCompleted.");

        mCompletingTodo = false;
        getTaskFragment().sync(true);
    }

    @Override
    public void onLoadTodosComplete(List<Todo> todos) {
        if (todos == null || getFragment() == null) return;
        if (todos.isEmpty() && mSynchronizing) return;

        getFragment().setTodos(todos, !mCompletingTodo);
        mTodoManager.setTodos(todos);

        if (mSynchronizing) {
            setSupportProgressBarIndeterminateVisibility(true);
        }
    }

    @Override
    public void onSynchronizeStarted() {
        if (!mResumed) {
            return;
        }

        Log.d(LOG_TAG, "Synchronize started.");
        if (getFragment() != null) {
            mSynchronizing = true;

            // Clear failed status on retry.
            getFragment().setFailed(false);

            // Only show the progress indicator when todos are already listed.
            if (getFragment().hasTodos()) {
                setSupportProgressBarIndeterminateVisibility(true);
            }
        }
    }

    /**
     * Clears the sync flag and hides the spinner; the list itself is updated through
     * onLoadTodosComplete.
     */
    @Override
    public void onSynchronizeSucceeded() {
        if (!mResumed) {
            return;
        }

        Log.d(LOG_TAG, "Synchronize finished.");
        mSynchronizing = false;
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * Clears the sync flag, hides the spinner and marks the list failed; onSynchronizeStarted
     * clears that mark on the next try.
     */
    @Override
    public void onSynchronizeFailed() {
        if (!mResumed) {
            return;
        }

        Log.d(LOG_TAG, "Synchronize failed.");
        mSynchronizing = false;
        setSupportProgressBarIndeterminateVisibility(false);
        getFragment().setFailed(true);   // Enable retry
    }
}

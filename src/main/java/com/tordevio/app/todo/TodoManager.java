package com.tordevio.app.todo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.dao.DaoMaster;
import com.tordevio.sdk.loads.dao.Todo;
import com.tordevio.sdk.loads.dao.TodoDao;
import com.tordevio.sdk.loads.event.SynchronizeStartedEvent;
import com.tordevio.sdk.loads.event.TodoListChangedEvent;
import com.tordevio.sdk.loads.event.TodoSynchronizeFailedEvent;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TodoManager {

    /**
     * Preference key holding the last successful sync time as epoch milliseconds, in the
     * preferences file named by the config's client key.
     */
    public static final String TODOS_LAST_SYNCED = "TODOS_LAST_SYNCED";
    protected static final String HAS_SYNCED = "HAS_SYNCED_TODOS";
    private static final String LOG_TAG = TodoManager.class.getName();
    @Inject protected IConfig mConfig;
    @Inject protected EventBus mEventBus;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected ResourceManager mResourceManager;
    @Inject protected SessionManager mSessionManager;
    protected Application mApplication;
    protected TodoDao mDao = null;
    /**
     * Last list published by ResponseParser; stays null until a sync succeeds in this process.
     */
    protected List<Todo> mTodos;
    protected String mLastSynced = "Never";

    public TodoManager(Application application) {
        mApplication = application;
        ((InjectingApplication) application).getAppComponent().inject(this);
        // Injection has to run first because updateLastSynced reads mConfig. reset opens the
        // database so mDao is usable before any loader or sync needs it.
        reset();
        updateLastSynced();
    }

    /**
     * Closes the connection behind the current DAO before opening a new session. A Loader created
     * earlier still holds the old DAO, so create loaders after calling this.
     */
    public void reset() {
        if (mDao != null) {
            mDao.getSession().getDatabase().close();
        }
        mDao = new DaoMaster(getDatabaseHelper().getWritableDatabase()).newSession().getTodoDao();
    }

    public void synchronize() {
        fetch();
    }

    /**
     * The loader gets the DAO as it is now, not the manager, so it will not see a later reset.
     */
    public Loader createLoader(Context context, boolean includeCompleted) {
        return new Loader(context, mConfig, mDao, includeCompleted);
    }

    public void destroyEverything() {
        deleteHasEverSynced(mApplication, mConfig);
        deleteLastSynced(mApplication, mConfig);
    }

    ///
    /// Status Checks
    ///

    public boolean isLoaded() {
        // True once a sync has been published in this process, even an empty one, because
        // onPostExecute never stores null. setTodos can set it back to null.
        return mTodos != null;
    }

    public void setTodos(List<Todo> todos) {
        mTodos = todos;
    }

    public String getLastSynced() {
        return mLastSynced;
    }

    /**
     * Re-reads the stored time. A missing or zero value gives "Never"; anything else becomes a
     * numeric date with time in the device's locale.
     */
    protected void updateLastSynced() {
        final Date lastSynced = getLastSynced(mApplication, mConfig);
        mLastSynced = "Never";
        if (lastSynced != null) {
            mLastSynced = DateUtils.formatDateTime(mApplication, lastSynced.getTime(),
                    DateUtils.FORMAT_NUMERIC_DATE |
                    DateUtils.FORMAT_SHOW_DATE |
                    DateUtils.FORMAT_SHOW_TIME);
        }
    }

    ///
    /// Synchronize with the Server
    ///

    protected void fetch() {
        // Without a session it returns before posting any event, so listeners see neither a start
        // nor a failure.
        if (mSessionManager.getAuthentication() == null) {
            return;
        }
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
        headers.put("Accept", "application/json");

        // The form parameter map is empty. On success the raw body string goes to a new
        // ResponseParser; on error the failure event is posted.
        FormRequest jsonObjectRequest = new FormRequest(Request.Method.GET,
                mConfig.getBaseUrl() + "/todos",
                new HashMap<String, String>(),
                headers,
                response -> new ResponseParser().execute(response),
                error -> mEventBus.post(new TodoSynchronizeFailedEvent()) );

        // 30 second timeout with one retry. A backoff multiplier of 1.0 makes the retry's timeout
        // 60 seconds.
        DefaultRetryPolicy dfrp = new DefaultRetryPolicy(30 * 1000, 1, 1.0f);
        jsonObjectRequest.setRetryPolicy(dfrp);
        // Posted before the request is queued, so listeners get the start event before any result
        // or failure can arrive.
        mEventBus.post(new SynchronizeStartedEvent());
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Each fetch builds a new instance because an AsyncTask can be executed only once.
     */
    protected class ResponseParser extends AsyncTask<String, Void, List<Todo>> {
        //
        // Parse the response on a background thread
        //
        @Override
        protected List<Todo> doInBackground(String... params) {
            List<Todo> todos = null;
            try {
                todos = parseResponse(params[0]);
                saveTodos(todos);
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "Encountered exception when saving todos", e);
                todos = null;
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error parsing or saving todos.", e);
                todos = null;
            }
            // Runs even when parsing failed, so after a failed first sync Loader passes empty or
            // null results through instead of withholding them.
            setHasEverSynced(mApplication, mConfig, true);
            return todos;
        }

        @Override
        protected void onPostExecute(List<Todo> todos) {
            // A failed parse or save posts a failure event; the list and sync time stay as they were.
            if (todos != null) {
                Log.d(LOG_TAG, "Parsed " + todos.size() + " todos.");
            } else {
                Log.w(LOG_TAG, "Null todos!");
                mEventBus.post(new TodoSynchronizeFailedEvent());
                return;
            }
            // Replaced only after the database merge succeeded, so mTodos and the stored rows come
            // from the same response.
            mTodos = todos;
            setHasEverSynced(mApplication, mConfig, true);
            // The recorded time is the moment of publishing on the main thread, not the moment the
            // response arrived.
            setLastSynced(mApplication, mConfig, new Date());
            updateLastSynced();
            mEventBus.post(new TodoListChangedEvent());
        }
    }

    protected DaoMaster.DevOpenHelper getDatabaseHelper() {
        return new DaoMaster.DevOpenHelper(mApplication, "com.tordevio.sdk.loads", null);
    }

    protected List<Todo> parseResponse(String responseStr) {

        Gson gson = Todo.createGson();

        return gson.fromJson(responseStr, TodosContainer.class).todoList;
    }

    /**
     * Merges by handle. For example, with stored rows A and B and a server list of A and C, A is
     * updated in place, B is deleted and C is inserted. Fields not copied below, such as the
     * stored row's key and completion time, keep their stored values.
     */
    protected void saveTodos(List<Todo> todos) {
        Map<String, Todo> todoMap = getTodoMap(todos);

        List<Todo> oldTodos = mDao.loadAll();

        for (Todo oldTodo : oldTodos) {
            if (todoMap.containsKey(oldTodo.getHandle())) {
                Todo newTodo = todoMap.get(oldTodo.getHandle());
                oldTodo.setType(newTodo.getType());
                oldTodo.setName(newTodo.getName());
                oldTodo.setDescription(newTodo.getDescription());
                oldTodo.setDueDate(newTodo.getDueDate());
                oldTodo.setWarnAt(newTodo.getWarnAt());
                oldTodo.setUrgentAt(newTodo.getUrgentAt());
                oldTodo.setIconRef(newTodo.getIconRef());
                // The properties column holds text, so the object's toString form is what gets
                // stored.
                oldTodo.setStringProperties(newTodo.getProperties() != null ? newTodo.getProperties().toString() : null);
                mDao.update(oldTodo);
                todoMap.remove(oldTodo.getHandle());
            } else {
                mDao.delete(oldTodo);
            }
        }

        for (Todo remainingTodo : todoMap.values()) {
            remainingTodo.setStringProperties(remainingTodo.getProperties() != null ? remainingTodo.getProperties().toString() : null);
            mDao.insert(remainingTodo);
        }
    }

    protected Map<String, Todo> getTodoMap(List<Todo> todos) {
        Map<String, Todo> map = new HashMap<>();
        for (Todo todo : todos) {
            map.put(todo.getHandle(), todo);
        }
        return map;
    }

    /**
     * Returns false when the key was never written or was removed by deleteHasEverSynced.
     */
    protected static boolean hasEverSynced(Context context, IConfig config) {
        return context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).getBoolean(HAS_SYNCED, false);
    }

    protected static void setHasEverSynced(Context context, IConfig config, boolean hasSynced) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(HAS_SYNCED, hasSynced);
        // commit writes synchronously; doInBackground calls this on a worker thread, so the flag
        // is on disk before onPostExecute runs.
        editor.commit();
    }

    protected static void deleteHasEverSynced(Context context, IConfig config) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).edit();
        editor.remove(HAS_SYNCED);
        editor.commit();
    }

    private static void setLastSynced(Context context, IConfig config, Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).edit();
        editor.putLong(TODOS_LAST_SYNCED, date.getTime());
        editor.commit();
    }

    public static void deleteLastSynced(Context context, IConfig config) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).edit();
        editor.remove(TODOS_LAST_SYNCED);
        editor.commit();
    }

    public static Date getLastSynced(Context context, IConfig config) {
        long time = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).getLong(TODOS_LAST_SYNCED, 0);
        // Zero is the default for a missing key, so both "absent" and "zero" are reported as never
        // synced.
        if (time > 0) {
            return new Date(time);
        }
        return null;
    }

    /**
     * Static, so it keeps only the DAO and config and not the manager or its activity context.
     */
    public static class Loader extends AsyncTaskLoader<List<Todo>> {

        protected List<Todo> mLastLoaderResult = null;
        protected IConfig mConfig;
        protected TodoDao mDao;
        /**
         * Set only in deliverResult, together with mLastLoaderResult, so the two fields always
         * hold the same value.
         */
        protected List<Todo> mTodos;
        protected boolean mIncludeCompleted;

        public Loader(Context context, IConfig config, TodoDao dao, boolean includeCompleted) {
            super(context);
            mConfig = config;
            mDao = dao;
            mIncludeCompleted = includeCompleted;
        }

        @Override
        public List<Todo> loadInBackground() {
            Log.d(LOG_TAG, "Reading saved todos from the database...");
            List<Todo> todoList;
            try {
                // With mIncludeCompleted false, only rows whose CompletedAt is null are returned.
                // Both branches sort by due date ascending.
                if (mIncludeCompleted) {
                    todoList = mDao.queryBuilder()
                            .orderAsc(TodoDao.Properties.DueDate)
                            .list();
                } else {
                    todoList = mDao.queryBuilder().where(TodoDao.Properties.CompletedAt.isNull())
                            .orderAsc(TodoDao.Properties.DueDate)
                            .list();
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error querying todos: ", e);
                // A query failure yields null. deliverResult then reports "not loaded" unless a
                // sync has happened, in which case null is delivered as is.
                todoList = null;
            }
            return todoList;
        }

        @Override
        public void deliverResult(List<Todo> todos) {
            Log.d(LOG_TAG, "Read " + (todos != null ? todos.size() : 0) + " todos.");
            if (hasEverSynced(getContext(), mConfig) || (todos != null && !todos.isEmpty())) {
                mTodos = todos;
                mLastLoaderResult = todos;
            } else {
                mTodos = null;
                mLastLoaderResult = null;
            }
            // When stopped, the result is only cached, and onStartLoading delivers it on the next
            // start.
            if (isStarted()) {
                super.deliverResult(mLastLoaderResult);
            }
        }

        @Override
        protected void onStartLoading() {
            // Re-delivers the cached list right away when the loader restarts.
            if (mTodos != null && mLastLoaderResult != null) {
                deliverResult(mLastLoaderResult);
            }
            // A null cache triggers a new query on every start, so an unsynced loader keeps
            // re-reading until data appears.
            if (takeContentChanged() || mTodos == null) {
                forceLoad();
            }
        }
    }

    public static class TodosContainer {
        @SerializedName("todoList")
        public List<Todo> todoList;
    }
}

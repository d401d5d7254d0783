package com.tordevio.sdk.loads;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.dao.DaoMaster;
import com.tordevio.sdk.loads.dao.DaoSession;
import com.tordevio.sdk.loads.dao.LoadDao;
import com.tordevio.sdk.loads.event.LoadDeletedEvent;
import com.tordevio.sdk.loads.event.ProcessLoadUpdatesEvent;
import com.tordevio.sdk.loads.event.SynchronizeEndedEvent;
import com.tordevio.sdk.loads.event.SynchronizeFailedEvent;
import com.tordevio.sdk.loads.event.SynchronizeStartedEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.dao.LoadChange;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Keeps the driver's loads: fetches them from the backend ("GET /loads"), stores each as JSON in
 * the "com.tordevio.sdk.loads" database and serves them from a cache in memory. A synchronization
 * posts SynchronizeStartedEvent, then SynchronizeEndedEvent or SynchronizeFailedEvent.
 */
public class LoadManager {

    public static final String LOADS_LAST_SYNCED = "LOADS_LAST_SYNCED";
    protected static final String LOAD_IDS = "LOAD_IDS";
    private static final String LOG_TAG = LoadManager.class.getName();
    private static final String SERVICE_PATH = "/loads";
    private static final String SCRIPT_FOLDER = "workflow_scripts";

    @Inject protected SessionManager mSessionManager;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected EventBus mEventBus;
    @Inject protected IConfig mConfig;
    @Inject protected ResourceManager mResourceManager;
    @Inject protected ConversationManager mConversationManager;

    protected Application mApplication;
    protected LoadDao mDao;
    /**
     * The loads in the backend's order; null until read from the database or synchronized.
     */
    protected List<Load> mLoads;
    protected String mLastSynced;
    protected boolean mSynchronizing = false;

    public LoadManager(Application application) {
        mApplication = application;
        ((InjectingApplication) application).getAppComponent().inject(this);
        reset();
        updateLastSynced();
    }

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ");
        // loadId is read from and written as "load_id".
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return builder.create();
    }

    /**
     * Opens the database again (closing the one before) and drops the cache, which the next read
     * fills from the new database.
     */
    public synchronized void reset() {
        if (mDao != null) {
            mDao.getSession().getDatabase().close();
        }
        mDao = new DaoMaster(getDatabaseHelper().getWritableDatabase()).newSession().getLoadDao();
        mLoads = null;
    }

    protected DaoMaster.DevOpenHelper getDatabaseHelper() {
        return new DaoMaster.DevOpenHelper(mApplication, "com.tordevio.sdk.loads", null);
    }

    /**
     * Fills the cache from the database when it was never filled.
     */
    public synchronized void populateLoadCacheIfNull() {
        if (mLoads == null) {
            LoadManagerExtKt.loadCacheAsync(this);
        }
    }

    public synchronized List<Load> getLoads() {
        populateLoadCacheIfNull();
        return mLoads;
    }

    public synchronized Load getLoad(String id) {
        if (id != null) {
            for (Load load : getLoads()) {
                if (id.equals(load.getId())) {
                    return load;
                }
            }
        }
        return null;
    }

    public synchronized Load getLoadByOrderNumber(String orderNumber) {
        if (orderNumber != null) {
            for (Load load : getLoads()) {
                if (orderNumber.equals(load.getOrderNumber())) {
                    return load;
                }
            }
        }
        return null;
    }

    /**
     * The loads whose location updates are enabled and switched on.
     */
    public synchronized List<Load> getLoadsWithUpdates() {
        List<Load> loads = new ArrayList<>();
        for (Load load : getLoads()) {
            if (load.isLocationUpdatesEnabled() && load.isLocationUpdatesActive()) {
                loads.add(load);
            }
        }
        return loads;
    }

    /**
     * The ids of the stored loads, in the order the backend last sent them.
     */
    public List<String> getLoadIds() {
        String ids = mApplication.getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE)
                .getString(LOAD_IDS, null);
        if (ids == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(ids, new TypeToken<List<String>>() {}.getType());
    }

    protected void setLoadIds(List<String> ids) {
        mApplication.getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE).edit()
                .putString(LOAD_IDS, new Gson().toJson(ids)).commit();
    }

    /**
     * Stores the load as the app shows it, in place of the load with its id; the copy the backend
     * sent is kept as it was. A load not known yet is added.
     */
    public synchronized void updateLoad(Load load) {
        if (load == null || load.getId() == null) {
            return;
        }
        List<Load> loads = getLoads();
        boolean found = false;
        for (int i = 0; i < loads.size(); i++) {
            if (load.getId().equals(loads.get(i).getId())) {
                loads.set(i, load);
                found = true;
                break;
            }
        }
        com.tordevio.sdk.loads.dao.Load row = mDao.load(load.getId());
        if (row == null) {
            row = new com.tordevio.sdk.loads.dao.Load(load.getId());
        }
        row.setJson(createGson().toJson(load));
        mDao.insertOrReplace(row);
        if (!found) {
            loads.add(load);
            List<String> ids = getLoadIds();
            ids.add(load.getId());
            setLoadIds(ids);
        }
    }

    /**
     * Carries what the app keeps on a load over to a new copy of it: each stop's expanded and
     * weather state and pending action (matched by internal stop number), and the load's pending
     * action, pending workflows and location update state.
     */
    public void transferStopState(Load to, Load from) {
        if (to == null || from == null) {
            return;
        }
        to.setActionTriggered(from.getActionTriggered());
        to.setHasPendingWorkflows(from.hasPendingWorkflows());
        to.setLocationUpdatedAt(from.getLocationUpdatedAt());
        if (from.isLocationUpdatesActive()) {
            to.setLocationUpdatesActive(true);
        }
        if (to.getStops() == null) {
            return;
        }
        for (Stop stop : to.getStops()) {
            Stop old = from.getStopByInternal(stop.getInternalStopNumber());
            if (old != null) {
                stop.setExpanded(old.isExpanded());
                stop.setShowWeather(old.isShowWeather());
                stop.setWeatherData(old.getWeatherData());
                stop.setActionTriggered(old.getActionTriggered());
            }
        }
    }

    public void synchronize() {
        synchronize(false);
    }

    /**
     * Fetches the loads. Without force nothing is sent while an earlier fetch is still out; with
     * force a fetch is sent anyway. Nothing is sent without a signed-in driver.
     */
    public void synchronize(boolean force) {
        if (mSessionManager.getAuthentication() == null) {
            return;
        }
        if (mSynchronizing && !force) {
            Log.d(LOG_TAG, "Synchronize already running.");
            return;
        }
        mSynchronizing = true;

        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
        headers.put("Accept", "application/json");

        FormRequest request = new FormRequest(Request.Method.GET,
                mConfig.getBaseUrl() + SERVICE_PATH,
                new HashMap<String, String>(),
                headers,
                response -> new ResponseParser().execute(response),
                error -> {
                    Log.w(LOG_TAG, "Error synchronizing loads: " + error);
                    mSynchronizing = false;
                    mEventBus.post(new SynchronizeFailedEvent());
                });
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        mEventBus.post(new SynchronizeStartedEvent());
        mRequestQueue.add(request);
    }

    /**
     * Loads changes arrived with a messaging sync, so the backend's loads may have changed too.
     */
    public void applyLoadChanges() {
        synchronize(true);
    }

    /**
     * Parses and stores the loads off the main thread; onPostExecute posts the outcome.
     */
    protected class ResponseParser extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            try {
                return saveLoads(params[0]);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error parsing or saving loads.", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<String> deletedIds) {
            mSynchronizing = false;
            if (deletedIds == null) {
                mEventBus.post(new SynchronizeFailedEvent());
                return;
            }
            setLastSynced(new Date());
            updateLastSynced();
            for (String id : deletedIds) {
                mEventBus.post(new LoadDeletedEvent(id));
            }
            mEventBus.post(new SynchronizeEndedEvent());
            mEventBus.post(new ProcessLoadUpdatesEvent());
        }
    }

    /**
     * Stores the loads of a "/loads" response and makes them the cache. A load with workflow
     * actions or load changes not yet sent keeps the copy the app shows; only its backend copy is
     * replaced. Returns the ids of the loads the backend no longer sends, which are removed.
     */
    protected synchronized List<String> saveLoads(String response) {
        Gson gson = createGson();
        JsonArray array = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("loads");
        List<Load> old = getLoads();
        List<Load> loads = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement element : array) {
            Load load = gson.fromJson(element, Load.class);
            Load cached = null;
            for (Load l : old) {
                if (l.getId().equals(load.getId())) {
                    cached = l;
                    break;
                }
            }
            if (cached != null && (cached.hasPendingWorkflows() || hasPendingLoadChanges(cached.getId()))) {
                load = cached;
            } else {
                transferStopState(load, cached);
            }
            com.tordevio.sdk.loads.dao.Load row = new com.tordevio.sdk.loads.dao.Load(load.getId(),
                    gson.toJson(load), element.toString());
            mDao.insertOrReplace(row);
            loads.add(load);
            ids.add(load.getId());
            fetchResources(load);
        }
        List<String> deleted = new ArrayList<>();
        for (Load l : old) {
            if (!ids.contains(l.getId())) {
                mDao.deleteByKey(l.getId());
                deleted.add(l.getId());
            }
        }
        setLoadIds(ids);
        mLoads = loads;
        return deleted;
    }

    /**
     * True when a load change the driver made on this load has not gone to the backend yet.
     */
    protected boolean hasPendingLoadChanges(String loadId) {
        try {
            for (LoadChange change : mConversationManager.loadLoadChanges(loadId)) {
                if (change.getHash() == null) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Could not read load changes: " + e.getMessage());
        }
        return false;
    }

    /**
     * Starts downloading what a load needs offline: the icons of its actions and its workflow
     * script.
     */
    protected void fetchResources(Load load) {
        List<Action> actions = new ArrayList<>();
        if (load.getActions() != null) {
            java.util.Collections.addAll(actions, load.getActions());
        }
        if (load.getStops() != null) {
            for (Stop stop : load.getStops()) {
                if (stop.getActions() != null) {
                    java.util.Collections.addAll(actions, stop.getActions());
                }
            }
        }
        int density = mApplication.getResources().getDisplayMetrics().densityDpi;
        for (Action action : actions) {
            if (action.getIcon() != null) {
                mResourceManager.loadCachedBitmapDrawable(action.getIcon().forDensity(density));
            }
        }
        String url = load.getOfflineWorkflowJavascriptUrl();
        if (url != null && !scriptFile(url).exists()) {
            fetchJavascript(url);
        }
    }

    protected void fetchJavascript(final String url) {
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
        FormRequest request = new FormRequest(Request.Method.GET, url, null, headers,
                script -> {
                    File file = scriptFile(url);
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(script.getBytes(StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Could not save workflow script: " + e.getMessage());
                        file.delete();
                    }
                },
                error -> Log.w(LOG_TAG, "Could not fetch workflow script " + url + ": " + error));
        mRequestQueue.add(request);
    }

    /**
     * The workflow script kept for the URL, or null when it was never downloaded.
     */
    public String getJavascript(String url) {
        if (url == null) {
            return null;
        }
        File file = scriptFile(url);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Could not read workflow script: " + e.getMessage());
            return null;
        }
    }

    protected File scriptFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            name = String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(new File(mApplication.getFilesDir(), SCRIPT_FOLDER), name + ".js");
    }

    /**
     * Matches the order numbers of the stored loads, to turn them into links in message text.
     * Null when there are no loads.
     */
    public synchronized Pattern getLoadLinkPattern() {
        StringBuilder numbers = new StringBuilder();
        for (Load load : getLoads()) {
            if (load.getOrderNumber() != null && !load.getOrderNumber().isEmpty()) {
                numbers.append(numbers.length() == 0 ? "" : "|").append(Pattern.quote(load.getOrderNumber()));
            }
        }
        if (numbers.length() == 0) {
            return null;
        }
        return Pattern.compile("\\b(" + numbers + ")\\b");
    }

    /**
     * When the loads were last synchronized, formatted for the device, or null when never.
     */
    public String getLastSynced() {
        return mLastSynced;
    }

    protected void updateLastSynced() {
        long time = mApplication.getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE)
                .getLong(LOADS_LAST_SYNCED, 0);
        mLastSynced = null;
        if (time > 0) {
            mLastSynced = DateUtils.formatDateTime(mApplication, time,
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
    }

    protected void setLastSynced(Date date) {
        mApplication.getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE).edit()
                .putLong(LOADS_LAST_SYNCED, date.getTime()).commit();
    }

    /**
     * Removes every stored load and script and forgets when the loads were synchronized.
     */
    public synchronized void destroyEverything() {
        DaoMaster.dropAllTables(mDao.getDatabase(), true);
        DaoMaster.createAllTables(mDao.getDatabase(), true);
        // Rows cached in the session would otherwise still be found by id.
        ((DaoSession) mDao.getSession()).clear();
        SharedPreferences.Editor editor = mApplication
                .getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE).edit();
        editor.remove(LOAD_IDS);
        editor.remove(LOADS_LAST_SYNCED);
        editor.commit();
        File[] scripts = new File(mApplication.getFilesDir(), SCRIPT_FOLDER).listFiles();
        if (scripts != null) {
            for (File script : scripts) {
                script.delete();
            }
        }
        mLoads = new ArrayList<>();
        updateLastSynced();
    }
}

/*
 * Keeps one truck record in step between a remote "/truck" service and a local greenDAO table, and
 * records sync state in SharedPreferences named by the client key. synchronize queues an
 * authenticated Volley GET. A successful body goes to ResponseParser, which parses and saves it on
 * a background thread. Then, on the main thread, it keeps the truck in memory, sets the sync flag
 * and time, refreshes the display text and posts TruckChangedEvent; a failed request posts
 * TruckSynchronizeFailedEvent instead. Loader reads the stored truck for the UI but holds it back
 * until the has-synced flag is set. The application must be an InjectingApplication, since the
 * constructor injects dependencies before opening the DAO.
 */
package com.tordevio.app.mytruck;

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
import com.tordevio.app.mytruck.event.TruckChangedEvent;
import com.tordevio.app.mytruck.event.TruckSynchronizeFailedEvent;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.dao.DaoMaster;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.loads.dao.Truck;
import com.tordevio.sdk.loads.dao.TruckDao;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TruckManager {
    /**
     * Preferences key for the last sync time in epoch milliseconds; missing or 0 is read as never
     * synced.
     */
    public static final String TRUCK_LAST_SYNCED = "TRUCK_LAST_SYNCED";
    /**
     * Preferences key for the flag that Loader.deliverResult checks before handing out stored
     * data.
     */
    protected static final String HAS_SYNCED = "HAS_SYNCED_MYTRUCK";
    private static final String LOG_TAG = TruckManager.class.getName();
    private static final String SERVICE_PATH = "/truck";
    /**
     * Per-attempt timeout in milliseconds, passed to Volley's retry policy in fetch.
     */
    private static int SERVICE_TIMEOUT = 15000;
    @Inject
    protected EventBus mEventBus;
    @Inject
    protected IConfig mConfig;
    @Inject
    protected RequestQueue mRequestQueue;
    @Inject
    protected SessionManager mSessionManager;
    protected Application mApplication;
    /**
     * Null until reset succeeds; Loader returns null when given a null DAO.
     */
    protected TruckDao mDao = null;
    /**
     * Display text built by updateLastSynced from the stored timestamp.
     */
    protected String mLastSynced = "Never";
    /**
     * In-memory truck from the latest parse or setTruck; isLoaded checks only this field, not the
     * database.
     */
    protected Truck mTruck;

    public TruckManager(Application application) {
        mApplication = application;
        ((InjectingApplication) mApplication).getAppComponent().inject(this);
        reset();
        updateLastSynced();
    }

    /**
     * Closes the current database, if open, and opens a new DAO session; if opening throws, the
     * error is logged and mDao keeps its previous value (null on the first call).
     */
    public void reset() {
        if (mDao != null) {
            mDao.getSession().getDatabase().close();
        }
        try {
            mDao = new DaoMaster(getDatabaseHelper().getWritableDatabase()).newSession().getTruckDao();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Error in reset() for TruckManager: " + e.getMessage());
        }
    }

    public void synchronize() {
        fetch();
    }

    /**
     * The loader captures the DAO current at this moment; an id of 0 or less makes it load the
     * first row of the table.
     */
    public AsyncTaskLoader createLoader(Context context, Long id) {
        return new Loader(context, mConfig, mDao, id);
    }

    /**
     * Empties every table by dropping and recreating it, then clears both preference keys so a
     * later load reports no sync history.
     */
    public void destroyEverything() {
        DaoMaster.dropAllTables(mDao.getDatabase(), true);
        DaoMaster.createAllTables(mDao.getDatabase(), true);
        deleteHasEverSynced(mApplication, mConfig);
        deleteLastSynced(mApplication, mConfig);
    }

    public boolean isLoaded() {
        return mTruck != null;
    }

    public void setTruck(Truck mTruck) {
        this.mTruck = mTruck;
    }

    public String getLastSynced() {
        return mLastSynced;
    }

    /**
     * A missing timestamp gives "Never"; otherwise the value is shown as a numeric date with time
     * in the device locale.
     */
    protected void updateLastSynced() {
        Date lastSynced = getLastSynced(mApplication, mConfig);
        mLastSynced = "Never";
        if (lastSynced != null) {
            mLastSynced = DateUtils.formatDateTime(mApplication, lastSynced.getTime(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
    }

    /**
     * Sends a GET to base URL + "/truck" with no form parameters; the body is parsed and saved on
     * an AsyncTask thread, not inside the response callback.
     */
    protected void fetch() {
        String path = SERVICE_PATH;
        String baseURL = mConfig.getBaseUrl() + path;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        // Needs an active session, because the token is read when the request is built.
        headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
        headers.put("Accept", "application/json");
        FormRequest request = new FormRequest(Request.Method.GET, baseURL, params, headers,
                response -> {
                    Log.d(LOG_TAG, "Truck service response: " + response);
                    new ResponseParser().execute(response);
                },
                error -> {
                    Log.i(LOG_TAG, "Error from truck service: "
                            + error.getMessage());
                    // A failure leaves the stored truck, both preference keys and mLastSynced
                    // unchanged.
                    mEventBus.post(new TruckSynchronizeFailedEvent());
                });
        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(SERVICE_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    protected DaoMaster.DevOpenHelper getDatabaseHelper() {
        // greenDAO's DevOpenHelper drops all tables when the schema version is upgraded.
        return new DaoMaster.DevOpenHelper(mApplication, "com.tordevio.sdk.loads", null);
    }

    protected Truck parseResponse(String response) {
        // Uses the same Gson setup that saveTruck uses to write the location back out.
        Gson gson = LineItem.createGson();
        // Gson returns null for an empty body and throws on malformed JSON; ResponseParser catches
        // that exception.
        Truck truck = gson.fromJson(response, Truck.class);
        return truck;
    }

    /**
     * If rows exist, each one is overwritten in place with the new summary, name and location, so
     * the stored ids are kept and the new truck's id is ignored. A null truck deletes every row
     * instead. An empty table gets the new truck inserted. The location is stored as a JSON
     * string, and a missing or JSON-null location is stored as null.
     */
    protected void saveTruck(Truck newTruck) {
        Gson gson = LineItem.createGson();

        List<Truck> all = mDao.loadAll();
        if (all != null && all.size() > 0) {

            for (Truck currentTruck : all) {
                if (newTruck != null) {
                    currentTruck.setSummary(newTruck.getSummary());
                    currentTruck.setName(newTruck.getName());
                    currentTruck.setLocationStr(
                            (newTruck.getLocation() != null && !newTruck.getLocation().isJsonNull()) ?
                                    gson.toJson(newTruck.getLocation()) : null
                    );
                    mDao.update(currentTruck);
                    // Detaches the row from greenDAO's identity scope, so the next load reads the
                    // updated values from the database.
                    mDao.unload(currentTruck.getId());
                } else {
                    mDao.delete(currentTruck);
                }
            }

        } else {
            newTruck.setLocationStr(
                    (newTruck.getLocation() != null && !newTruck.getLocation().isJsonNull()) ?
                            gson.toJson(newTruck.getLocation()) : null
            );
            mDao.insert(newTruck);
        }
    }

    /**
     * Returns false until setHasEverSynced stores true, and again after deleteHasEverSynced.
     */
    protected static boolean hasEverSynced(Context context, IConfig config) {
        SharedPreferences p = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
        boolean ret = p.getBoolean(HAS_SYNCED, false);
        return ret;
    }

    protected static void setHasEverSynced(Context context, IConfig config, boolean hasSynced) {
        SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HAS_SYNCED, hasSynced);
        // commit writes synchronously; it is called both from the background thread and from the
        // main thread in ResponseParser.
        editor.commit();
    }

    protected static void deleteHasEverSynced(Context context, IConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(HAS_SYNCED);
        editor.commit();
    }

    /**
     * Stores the time as epoch milliseconds; last must be non-null.
     */
    private static void setLastSynced(Context context, IConfig config, Date last) {
        SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(TRUCK_LAST_SYNCED, last.getTime());
        editor.commit();
    }

    public static void deleteLastSynced(Context context, IConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(TRUCK_LAST_SYNCED);
        editor.commit();
    }

    /**
     * A stored 0 and a missing key both give null.
     */
    public static Date getLastSynced(Context context, IConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
        long ts = prefs.getLong(TRUCK_LAST_SYNCED, 0);

        if (ts > 0) {
            return new Date(ts);
        }
        return null;
    }

    /**
     * Reads one Truck from the DAO on a background thread and caches the last delivered result, so
     * it can be delivered again when loading restarts.
     */
    public static class Loader extends AsyncTaskLoader<Truck> {
        protected Truck mLastLoaderResult = null;
        protected IConfig mConfig;
        /**
         * A value of 0 or less means "first row in the table" rather than a specific id.
         */
        protected long mId;
        protected Truck mTruck;
        protected TruckDao mDao;

        public Loader(Context context, IConfig config, TruckDao dao, long id) {
            super(context);
            mConfig = config;
            mDao = dao;
            mId = id;
        }

        @Override
        public Truck loadInBackground() {
            Log.d(LOG_TAG, "Reading saved Truck from the database...");
            // The DAO is null when reset never managed to open the database.
            if (mDao == null) {
                return null;
            }

            Truck result = null;
            List<Truck> results = null;
            try {
                if (mId > 0) {
                    results = mDao.queryBuilder().where(TruckDao.Properties.Id.eq(mId)).list();
                } else {
                    results = mDao.queryBuilder().list();
                }
            } catch (java.lang.Exception e) {
                // Query errors are logged and treated as no result.
                Log.e(LOG_TAG, "Error executing truck query: ", e);
            }

            if (results != null && results.size() > 0) {
                // If several rows match, the first returned is used; no ordering is applied.
                result = results.get(0);
            }
            return result;
        }

        @Override
        public void deliverResult(Truck result) {
            // Before any sync has finished, a stored truck is hidden and null is delivered. Once
            // the flag is set, the result passes through, including null.
            if (!hasEverSynced(getContext(), mConfig) && result != null) {
                Log.d(LOG_TAG, "Have not synced Truck yet, returning null.");
                mTruck = null;
                mLastLoaderResult = null;
            } else {
                mTruck = result;
                mLastLoaderResult = result;
            }
            // While the loader is stopped, the result is only cached, for onStartLoading to
            // deliver later.
            if (isStarted()) {
                super.deliverResult(mLastLoaderResult);
            }
        }

        @Override
        protected void onStartLoading() {
            // A cached result is delivered at once, and forceLoad always follows, so observers can
            // receive two callbacks per start.
            if (mTruck != null) {
                if (mLastLoaderResult != null) {
                    deliverResult(mLastLoaderResult);
                }
            }
            forceLoad();
        }

    }

    /**
     * An inner class: it writes to the outer manager's mTruck and uses its DAO, config and event
     * bus.
     */
    protected class ResponseParser extends AsyncTask<String, Void, Truck> {

        @Override
        protected Truck doInBackground(String... params) {
            Log.d(LOG_TAG, "Parsing Truck response: " + params);
            Truck truck = null;
            try {
                // params[0] is the raw response body passed to execute in fetch.
                truck = parseResponse(params[0]);
                Log.d(LOG_TAG, "Truck parsed.");
                saveTruck(truck);
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "Encountered exception when saving Truck", e);
            } catch (java.lang.Exception e) {
                Log.e(LOG_TAG, "Error parsing or saving Truck.", e);
            }

            // The flag is set even if parsing or saving failed, so loaders then show whatever the
            // table holds.
            setHasEverSynced(mApplication, mConfig, true);
            return truck;
        }

        @Override
        protected void onPostExecute(Truck truck) {
            if (truck != null) {
                Log.d(LOG_TAG, "Parsed Truck.");
            } else {
                Log.w(LOG_TAG, "Null Truck!");
            }
            // Runs on the main thread; mTruck is replaced even by null, which makes isLoaded
            // return false.
            mTruck = truck;
            setHasEverSynced(mApplication, mConfig, true);
            // The sync time is when parsing finished, and it is recorded whatever the parse
            // outcome.
            setLastSynced(mApplication, mConfig, new Date());
            updateLastSynced();

            // Posted after the preferences and mLastSynced are updated, so subscribers read fresh
            // values.
            mEventBus.post(new TruckChangedEvent());
        }

    }

}

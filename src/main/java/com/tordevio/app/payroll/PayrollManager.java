/*
 * Runs the payroll sync and stores the result. fetch sends an authenticated GET through the Volley
 * queue. On a reply, ResponseParser parses it and replaces the LineItem table off the main thread,
 * then writes the sync flags to the client-key SharedPreferences and posts an event. Loader reads
 * the table back ordered by id and reports null until HAS_SYNCED is set. The DAO built by reset is
 * shared by the sync path and by every Loader created through createLoader.
 */
package com.tordevio.app.payroll;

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
import com.tordevio.app.payroll.event.PayrollChangedEvent;
import com.tordevio.app.payroll.event.PayrollFailedEvent;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.dao.DaoMaster;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.loads.dao.LineItemDao;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.res.ResourceManager;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Fetches the driver's paychecks from GET "/paychecks" and keeps them, in the server's order, as
 * the LineItems of the loads database. Each sync ends with PayrollChangedEvent, or
 * PayrollFailedEvent when the request or the reply failed.
 */
public class PayrollManager {

    /**
     * Holds the epoch millis of the last successful save; if it is absent or 0, updateLastSynced
     * shows "Never".
     */
    public static final String PAYROLL_LAST_SYNCED = "PAYROLL_LAST_SYNCED";
    protected static final String HAS_SYNCED = "HAS_SYNCED_PAYROLL";
    private static final String LOG_TAG = PayrollManager.class.getName();
    private static final String SERVICE_PATH = "/paychecks";

    @Inject protected IConfig mConfig;
    @Inject protected EventBus mEventBus;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected ResourceManager mResourceManager;
    @Inject protected SessionManager mSessionManager;
    protected Application mApplication;
    protected LineItemDao mDao = null;
    /**
     * Display text, refreshed by updateLastSynced from the stored time.
     */
    protected String mLastSynced = "Never";

    public PayrollManager(Application application) {
        mApplication = application;
        ((InjectingApplication) application).getAppComponent().inject(this);
        // reset must come first, because every other path uses mDao; updateLastSynced then loads
        // any stored time so getLastSynced is right from startup.
        reset();
        updateLastSynced();
    }

    public void reset() {
        if (mDao != null) {
            // The previous database is closed before a new DAO is opened on a fresh helper.
            mDao.getSession().getDatabase().close();
        }
        mDao = new DaoMaster(getDatabaseHelper().getWritableDatabase()).newSession().getLineItemDao();
    }

    public void synchronize() {
        fetch();
    }

    /**
     * Each loader receives the DAO that is current when it is created.
     */
    public Loader createLoader(Context context) {
        return new Loader(context, mConfig, mDao);
    }

    /**
     * Forgets the paychecks and both sync flags, as on logout.
     */
    public void destroyEverything() {
        mDao.deleteAll();
        deleteHasEverSynced(mApplication, mConfig);
        deleteLastSynced(mApplication, mConfig);
        updateLastSynced();
    }

    public String getLastSynced() {
        return mLastSynced;
    }

    protected void updateLastSynced() {
        // Every flag here lives in the preferences file named by the client key, the same file
        // that hasEverSynced and the delete methods use.
        long lastSynced = mApplication.getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE).getLong(PAYROLL_LAST_SYNCED, 0);
        mLastSynced = "Never";
        // A stored 0 keeps "Never"; any positive value is formatted as a numeric date plus time in
        // the device's locale.
        if (lastSynced > 0) {
            mLastSynced = DateUtils.formatDateTime(mApplication, lastSynced,
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
    }

    protected void fetch() {
        // Without a session there is no token to ask with.
        if (mSessionManager.getAuthentication() == null) {
            // No event is posted on this path, so a screen waiting for one keeps its current
            // state.
            return;
        }
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
        headers.put("Accept", "application/json");

        FormRequest request = new FormRequest(Request.Method.GET,
                mConfig.getBaseUrl() + SERVICE_PATH,
                new HashMap<String, String>(),
                headers,
                response -> new ResponseParser().execute(response),
                error -> {
                    Log.i(LOG_TAG, "Error from payroll service: " + error.getMessage());
                    // The stored paychecks are left untouched; only the failure event is posted.
                    mEventBus.post(new PayrollFailedEvent());
                });
        // A 30 s timeout, one retry and a multiplier of 1.0: the retry waits 30 + 30 × 1.0 = 60 s,
        // so up to two attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        mRequestQueue.add(request);
    }

    /**
     * Parses and stores off the main thread; the event is posted from the main thread.
     */
    protected class ResponseParser extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The catch covers both parsing and saving; a failed save rolls its transaction
                // back, so the old rows stay.
                savePaychecks(parseResponse(params[0]));
                return true;
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error parsing or saving paychecks.", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // The flags are written only after rows were saved, so HAS_SYNCED never gets set on a
            // failed reply.
            if (saved) {
                SharedPreferences.Editor editor = mApplication.getSharedPreferences(mConfig.getClientKey(), Context.MODE_PRIVATE).edit();
                editor.putBoolean(HAS_SYNCED, true);
                editor.putLong(PAYROLL_LAST_SYNCED, new Date().getTime());
                // commit() writes synchronously, so a Loader that runs in response to the event
                // below already sees HAS_SYNCED as true.
                editor.commit();
                updateLastSynced();
                mEventBus.post(new PayrollChangedEvent());
            } else {
                mEventBus.post(new PayrollFailedEvent());
            }
        }
    }

    protected DaoMaster.DevOpenHelper getDatabaseHelper() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored paychecks are empty until the next sync.
        return new DaoMaster.DevOpenHelper(mApplication, "com.tordevio.sdk.loads", null);
    }

    /**
     * The reply is {"paychecks": [line item, ...]}; a missing list is an error.
     */
    protected List<LineItem> parseResponse(String response) {
        // A missing "paychecks" key leaves the field null; an empty body makes fromJson return
        // null, and reading the field then throws, which ResponseParser also reports as failure.
        List<LineItem> paychecks = LineItem.createGson().fromJson(response, PaychecksContainer.class).paychecks;
        if (paychecks == null) {
            throw new IllegalStateException("No paychecks in the reply.");
        }
        return paychecks;
    }

    /**
     * Replaces the stored paychecks. Their ids are given by the database, so the ids follow the
     * server's order.
     */
    protected void savePaychecks(final List<LineItem> paychecks) {
        mDao.getSession().runInTx(() -> {
            mDao.deleteAll();
            for (LineItem paycheck : paychecks) {
                // A null id lets SQLite assign one on insert, so the server's ids never clash with
                // rows the database numbers.
                paycheck.setId(null);
                mDao.insert(paycheck);
            }
        });
    }

    protected static boolean hasEverSynced(Context context, IConfig config) {
        // This is false before the first successful save and again after destroyEverything.
        return context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).getBoolean(HAS_SYNCED, false);
    }

    protected static void deleteHasEverSynced(Context context, IConfig config) {
        context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).edit().remove(HAS_SYNCED).commit();
    }

    public static void deleteLastSynced(Context context, IConfig config) {
        context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE).edit().remove(PAYROLL_LAST_SYNCED).commit();
    }

    /**
     * Reads the stored paychecks in order; before the first sync it delivers null, so a screen can
     * tell "not known yet" from "none".
     */
    public static class Loader extends AsyncTaskLoader<List<LineItem>> {
        protected IConfig mConfig;
        protected LineItemDao mDao;
        protected List<LineItem> mPaychecks;

        public Loader(Context context, IConfig config, LineItemDao dao) {
            super(context);
            mConfig = config;
            mDao = dao;
        }

        @Override
        public List<LineItem> loadInBackground() {
            try {
                return mDao.queryBuilder().orderAsc(LineItemDao.Properties.Id).list();
            } catch (Exception e) {
                Log.w(LOG_TAG, "Error querying paychecks: ", e);
                // A failed query gives null, which the screen treats the same as "not synced yet".
                return null;
            }
        }

        @Override
        public void deliverResult(List<LineItem> paychecks) {
            // The result is cached even when the loader is stopped, so onStartLoading can hand it
            // out again later.
            mPaychecks = hasEverSynced(getContext(), mConfig) ? paychecks : null;
            if (isStarted()) {
                super.deliverResult(mPaychecks);
            }
        }

        @Override
        protected void onStartLoading() {
            if (mPaychecks != null) {
                // A cached list is redelivered at once, without waiting for a new query.
                deliverResult(mPaychecks);
            }
            // A null cache, as before the first sync, forces a fresh query on every start, as does
            // a content change.
            if (takeContentChanged() || mPaychecks == null) {
                forceLoad();
            }
        }
    }

    public static class PaychecksContainer {
        /**
         * Gson fills this from the reply's "paychecks" key by field name.
         */
        public List<LineItem> paychecks;
    }
}

/*
 * Fetches the app configuration from the configured base URL with a Volley Gson request and
 * announces the outcome on the EventBus as a loaded or failed event. A client error ends the
 * sequence at once, while any other error schedules a new execute call after a growing delay.
 * mRequestAttempts carries the count across these calls and is reset whenever a final event is
 * posted.
 */
package com.tordevio.sdk.auth;

import android.app.Application;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.tordevio.sdk.auth.event.AppConfigFailedEvent;
import com.tordevio.sdk.auth.event.AppConfigLoadedEvent;
import com.tordevio.sdk.util.GsonRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class AppConfigManager {
    private static final String LOG_TAG = AppConfigManager.class.getName();

    /**
     * The count includes the first failure, so four failures in a row end with a failed event: one
     * initial request plus three retries.
     */
    protected static final int MAX_RETRY = 4;
    protected int mRequestAttempts = 0;

    // Delay between attempts in milliseconds
    protected static final int RETRY_INTERVAL = 3000;

    protected Application mApplication;

    @Inject
    protected EventBus mEventBus;

    @Inject
    protected IConfig mConfig;

    @Inject
    protected RequestQueue mRequestQueue;

    private String clientKey;
    private String version;

    protected String baseUrl;

    public AppConfigManager(Application context) {
        // The cast requires the Application to be an InjectingApplication, and injection must come
        // before the reads below because mConfig is null until then.
        mApplication = context;
        ((InjectingApplication) mApplication).getAppComponent().inject(this);

        clientKey = mConfig.getClientKey();
        baseUrl = mConfig.getBaseUrl();
    }

    /**
     * Resets the shared failure count so the next execute starts with the full number of retries.
     */
    public void clearRetryCount() {
        mRequestAttempts = 0;
    }

    public void execute() {
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        // The map returned by createHeaders must be mutable for this put to succeed.
        headers.put("Accept", "application/json");

        String url = new StringBuilder(baseUrl + "/apps/platform/config").toString();
        Log.d(LOG_TAG, "AppConfig Url: " + url);

        GsonRequest<AppConfig> request = new GsonRequest(
                url,
                AppConfig.class,
                headers,
                (Response.Listener<AppConfig>) config -> {
                    // An empty body parses to null; it is treated as a failed config.
                    if (config == null) {
                        mEventBus.post(new AppConfigFailedEvent());
                        mRequestAttempts = 0;
                        return;
                    }
                    Log.d(LOG_TAG, "Got response from AppConfig service: " + config.usernameLabel);
                    mEventBus.post(new AppConfigLoadedEvent(config));
                    mRequestAttempts = 0;
                }, (Response.ErrorListener) error -> {
            Log.d(LOG_TAG, "Error response from AppConfig service: ", error);
            // A 4xx status is treated as final and is not retried, while a missing networkResponse
            // counts as retryable.
            if (error.networkResponse != null
                    && error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500) {
                mEventBus.post(new AppConfigFailedEvent());
                mRequestAttempts = 0;
            } else {
                //failed, retry call
                mRequestAttempts++;
                // The delay grows linearly: after the first, second and third failures the retry
                // waits 3000, 6000 and 9000 ms, and execute then runs on the Timer's own thread.
                if (mRequestAttempts < MAX_RETRY) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            execute();
                        }
                    }, mRequestAttempts * RETRY_INTERVAL);
                } else {
                    mEventBus.post(new AppConfigFailedEvent());
                    // Reset retry count
                    mRequestAttempts = 0;
                }

                error.printStackTrace();
            }

        });

        mRequestQueue.add(request);
    }
}

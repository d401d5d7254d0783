package com.tordevio.app.loads;

import android.app.Application;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.loads.WeatherData;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Fetches the weather at a stop from the backend ("GET /weather?latitude=..&longitude=..") and
 * puts it on the stop.
 */
public class WeatherManager {

    private static final String LOG_TAG = WeatherManager.class.getName();
    private static final String SERVICE_PATH = "/weather";

    public interface Callback {
        /**
         * Called on the main thread. The weather is null when it could not be had.
         */
        void onWeather(Stop stop, WeatherData weather);
    }

    @Inject protected SessionManager mSessionManager;
    @Inject protected RequestQueue mRequestQueue;
    @Inject protected IConfig mConfig;
    @Inject protected EventBus mEventBus;

    protected Application mApplication;

    public WeatherManager(Application application) {
        mApplication = application;
        ((InjectingApplication) application).getAppComponent().inject(this);
    }

    /**
     * On success the weather, stamped with the time it arrived, is set on the stop before the
     * callback. A stop without a location, or no signed-in driver, gets null at once.
     */
    public void getWeather(final Stop stop, final Callback callback) {
        if (!stop.hasLatLng() || mSessionManager.getAuthentication() == null) {
            callback.onWeather(stop, null);
            return;
        }
        String url = mConfig.getBaseUrl() + SERVICE_PATH
                + "?latitude=" + stop.getLocation().getLatitude()
                + "&longitude=" + stop.getLocation().getLongitude();
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + mSessionManager.getAuthentication().getToken());
        headers.put("Accept", "application/json");

        FormRequest request = new FormRequest(Request.Method.GET, url, new HashMap<String, String>(), headers,
                response -> {
                    WeatherData weather = null;
                    try {
                        weather = LoadManager.createGson().fromJson(response, WeatherData.class);
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Could not read the weather: " + e.getMessage());
                    }
                    if (weather != null) {
                        weather.setFetchedAt(new Date());
                        stop.setWeatherData(weather);
                    }
                    callback.onWeather(stop, weather);
                },
                error -> {
                    Log.w(LOG_TAG, "Weather request failed: " + error);
                    callback.onWeather(stop, null);
                });
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        mRequestQueue.add(request);
    }
}

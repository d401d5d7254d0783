/*
 * Polls a driver-status endpoint on a java.util.Timer while active. It records whether the driver
 * is driving, builds an HOSInfo from each response and passes both to the registered callbacks.
 * begin() starts polling and text-to-speech, each response schedules the next poll from the
 * server's recheck interval or refresh time, and cancel() stops it; removing the last callback
 * also calls cancel(). When OpenCab reports HOS and its provider supports HOS, the request omits
 * hours of service, only InMotionDetector callbacks get the driving state, and clocks are
 * requested over the EventBus and come back through onEventMainThread. Countdown clocks near their
 * end are tracked in mHOSAlerts and spoken once TextToSpeech is ready, and mInFlight keeps at most
 * one request outstanding.
 */
package com.tordevio.app.inmotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.tordevio.app.Application;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.geotab.HOSAlert;
import com.tordevio.app.geotab.event.DriverClocksEvent;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.GsonRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

@Singleton
public class DriverStatusManager {

    /**
     * Receives the driving flag, which is null when unknown or after a failed request, and HOS
     * info, which is null when none is available for that update.
     */
    public interface Callback {
        void updateStatus(Boolean driving, HOSInfo hos);
    }

    private static final String LOG_TAG = "eleos.inmotion.DriverStatusManager";

    @Inject protected RequestQueue mRequestQueue;
    @Inject protected IConfig mConfig;
    @Inject protected SessionManager mSessionManager;
    @Inject protected EventBus mEventBus;
    @Inject protected OpenCabManager mOpenCabManager;
    protected Application mApplication;
    private Timer mTimer;
    /**
     * True between begin() and cancel(); responses that arrive while false still update mDriving
     * but schedule no further poll and notify no callback.
     */
    private boolean mActive = false;
    private boolean mTestFlag = false;
    private TimerTask mTimerTask;
    /**
     * Ten seconds in milliseconds, used when the server sends a non-positive recheck interval and
     * after null or failed responses.
     */
    private static final int DEFAULT_INTERVAL = 10 * 1000;

    protected Boolean mDriving;
    /**
     * Epoch millis of the next scheduled poll; begin() uses it so a restart does not poll earlier
     * than planned, and logout resets it to 0 so the next begin() polls after 10 ms.
     */
    protected long nextExecute = 0L;
    /**
     * Set before a request is queued and cleared in both listeners, so a timer fire or fetch()
     * call that overlaps a pending request is dropped instead of sending a second one.
     */
    protected boolean mInFlight = false;
    protected boolean mClocksInFlight=false;
    /**
     * Created lazily by addCallback, so every reader checks it for null; as a HashSet it keeps one
     * entry for a callback added twice, and notification order is unspecified.
     */
    protected Set<Callback> mCallbacks;
    /**
     * mLocalHOS is the latest HOS, built from a response or merged from clocks; mHOSInfo holds HOS
     * that is waiting for its alert check until text-to-speech finishes initializing.
     */
    protected HOSInfo mLocalHOS, mHOSInfo;
    /**
     * Alerts keyed by clock label for countdowns under HOSAlert.FIRST_ALERT_TIME seconds, so two
     * clocks with the same label share one entry.
     */
    protected Map<String, HOSAlert> mHOSAlerts = new HashMap<String, HOSAlert>();
    protected boolean mIsTTSInitialized = false;
    protected TextToSpeech mTTS;
    private String baseUrl;

    public DriverStatusManager(Application app) {
        mApplication = app;
        /** Dependency Injection **/
        mApplication.getAppComponent().inject(this);
        // mConfig is set only by the injection above, so this read must come after it.
        baseUrl = mConfig.getBaseUrl();
        // One Timer thread for the manager's lifetime; cancel() cancels only the task and purges,
        // so later begin() calls reuse this Timer.
        mTimer = new Timer();
        // Registration lets onEvent and onEventMainThread receive LogoutEvent and
        // DriverClocksEvent; the check prevents a second registration of the same instance.
        if(!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    /**
     * name is used only in the log line.
     */
    public void addCallback(Callback callback, String name) {
        if (mCallbacks==null)
            mCallbacks = new HashSet<Callback>();

        mCallbacks.add(callback);

        Log.d(LOG_TAG, "add (" + name + ") Callbacks size: "+mCallbacks.size());
    }

    /**
     * Removing the last callback calls cancel(), which also shuts down text-to-speech, so polling
     * resumes only after another begin().
     */
    public void removeCallback(Callback callback) {
        if(mCallbacks != null) {
            mCallbacks.remove(callback);

            Log.d(LOG_TAG, "remove Callbacks size: "+mCallbacks.size());
        }
        if(mCallbacks !=null && mCallbacks.size() == 0){
            // No listeners left, so stop polling
            cancel();
        }
    }

    /**
     * Null before the first response, after a failed request, or when the response carries no
     * driving value.
     */
    public Boolean isDriving() {
        return mDriving;
    }

    /**
     * Polls at once, outside the timer schedule; if the manager is active, the response replaces
     * the pending timer task with a new one.
     */
    public void fetch() {
        execute();
    }

    protected void execute() {

        // With no stored identity nothing is sent and no listener runs, so when a timer fire ends
        // here, no further poll is scheduled until begin() or fetch().
        Authentication auth = Prefs.getIdentity(mApplication);
        if(auth == null) {
            return;
        }
        final boolean openCabNoHos;
        if (mInFlight) {
            Log.i(LOG_TAG, "Request already in flight... skipping");
            return;
        }
        mInFlight = true;
        String authToken = auth.getToken();
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Authorization", "Token token=" + authToken);
        // Lists the clock value types the client can render, from SUPPORTED_CLOCK_TYPES, as a
        // parameter of a vendor media type.
        headers.put(
                "Accept",
                String.format(
                        "application/vnd.com.tordevio.duty-status+json; supported_clock_types=\"%s\"",
                        SUPPORTED_CLOCK_TYPES));

        StringBuilder url = new StringBuilder(baseUrl + "/driver_status");
        // The assignment stores the && result, which is true only when OpenCab reports HOS and its
        // provider supports HOS; the query then asks the server to leave hours of service out, and
        // the listeners fetch clocks through RequestClocksEvent instead.
        if (openCabNoHos = mOpenCabManager.isOpenCabHOS() && mOpenCabManager.isProviderSupportsHOS()) {
            url.append("?hours_of_service=false");
        }

        GsonRequest<StatusResponse> gsonRequest =
                new GsonRequest<>(
                        url.toString(),
                        StatusResponse.class,
                        headers,
                        (StatusResponse response) -> {

                                // Cleared before any other handling, so the next poll is not
                                // blocked whichever path this listener takes.
                                mInFlight = false;
                                if(response ==null){
                                    Log.w(LOG_TAG,"Driving container is null...");
                                    // A null body still keeps polling alive at the default
                                    // interval while the manager is active.
                                    if (mActive) {
                                        scheduleAtDefaultInterval();
                                    }
                                    return;
                                }

                                Log.d(LOG_TAG, "DriverStatus: Driving: " + response.getDriving() + ", Interval: " + response.getRecheckInterval());

                                mDriving = response.getDriving();
                                // Only an active manager reschedules, stores HOS and notifies
                                // callbacks; mDriving above is updated either way.
                                if (mActive) {
                                    if (mTimerTask != null)
                                        mTimerTask.cancel();
                                    mTimerTask = new DriverStatusTimerTask();
                                    mTimer.purge();

                                    HOSInfo hosInfo = getHOS(response);
                                    mLocalHOS = hosInfo;

                                    Date now = new Date();
                                    int interval = response.getRecheckInterval();
                                    if (interval <= 0) {
                                        interval = DEFAULT_INTERVAL;
                                    }
                                    // Recorded so that begin() after a cancel() waits until this
                                    // time instead of polling at once.
                                    nextExecute = now.getTime() + interval;

                                    long delta = 0L;
                                    if (hosInfo.refreshAt != null) {
                                        // Schedule at refresh_at when it comes before the regular interval
                                        delta = hosInfo.refreshAt.getTime() - now.getTime();
                                    }
                                    if (delta <= 0) {
                                        delta = interval;
                                    }
                                    // Uses the earlier of refresh_at and the interval: with
                                    // interval 30000 and refresh_at 12000 ms away, delta 12000 is
                                    // scheduled; with refresh_at absent or already past, delta
                                    // becomes the interval.
                                    if (delta < interval) {
                                        mTimer.schedule(mTimerTask, delta);
                                    } else {
                                        mTimer.schedule(mTimerTask, interval);
                                    }

                                    mLocalHOS = hosInfo;

                                    // In this case only InMotionDetector callbacks hear the
                                    // driving state now; the full update with HOS waits for the
                                    // DriverClocksEvent handled in onEventMainThread.
                                    if (openCabNoHos) {
                                        updateInMotion(mDriving);
                                        // Fetch clocks and use clock display!
                                        mEventBus.post(new RequestClocksEvent());
                                        mClocksInFlight = true;
                                    } else {
                                        if (mCallbacks != null) {
                                            for (Callback c : mCallbacks) {
                                                c.updateStatus(mDriving, hosInfo);
                                            }
                                        }
                                        // Until text-to-speech reports success, the HOS is parked
                                        // in mHOSInfo so mTTSListener can run the alert check
                                        // later.
                                        if (mIsTTSInitialized) {
                                            checkForAlerts(hosInfo);
                                        } else {
                                            mHOSInfo = hosInfo;
                                        }
                                    }
                                }
                        },
                        errorListener -> {

                                Log.d(LOG_TAG, "Error response from DriverStatus service: " + mActive+" ,", errorListener);
                                errorListener.printStackTrace();

                                mInFlight = false;
                                // A failed request makes the driving state unknown, and callbacks
                                // receive null for it.
                                mDriving = null;
                                if (mActive) {
                                    // Retries after ten seconds, since no server interval is known
                                    // on failure.
                                    scheduleAtDefaultInterval();

                                    if (openCabNoHos) {
                                        updateInMotion(mDriving);
                                        // Fetch clocks and use clock display!
                                        mEventBus.post(new RequestClocksEvent());
                                        mClocksInFlight = true;

                                        // but in this case, maybe we don't get the clocks!
                                        if (mLocalHOS == null) {
                                            mLocalHOS = new HOSInfo();
                                        }
                                        // Marks the kept HOS as FAILED; a clocks event that
                                        // carries HOS later replaces this state with its own.
                                        mLocalHOS.setState(HOSInfo.State.FAILED);
                                    } else {

                                        if (mCallbacks != null) {
                                            for (Callback c : mCallbacks) {
                                                new HOSInfo().setState(HOSInfo.State.FAILED);
                                                // Every callback receives both null driving and null
                                                // HOS.
                                                c.updateStatus(mDriving, null);
                                            }
                                        }
                                    }
                                }
                        });

        // 60-second timeout with zero retries, so Volley never resends a slow request; the
        // timer-driven poll retries instead.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(gsonRequest);
    }

    /**
     * Replaces the pending poll by one DEFAULT_INTERVAL from now. A new task is needed each time
     * because a TimerTask cannot be scheduled twice; purge() drops cancelled tasks from the queue.
     */
    private void scheduleAtDefaultInterval() {
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new DriverStatusTimerTask();
        mTimer.purge();
        nextExecute = new Date().getTime() + DEFAULT_INTERVAL;
        mTimer.schedule(mTimerTask, DEFAULT_INTERVAL);
    }

    /**
     * Polls no earlier than nextExecute, with a floor of 10 ms: if the last response scheduled a
     * poll 4000 ms out and begin() runs 1000 ms later, delay is 3000; a past or zero nextExecute
     * gives 10.
     */
    public void begin() {
        Context context = mApplication.getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mTestFlag = "Random".equalsIgnoreCase(preferences.getString(context.getString(R.string.pref_key_inmotion_test), "Normal"));

        mActive = true;
        Date now = new Date();
        long delay = nextExecute - now.getTime();
        if (delay < 10)
            delay = 10;
        Log.d(LOG_TAG, "Begin DriverStatus in: "+delay);
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimerTask = new DriverStatusTimerTask();
        mTimer.purge();
        mTimer.schedule(mTimerTask, delay);
        // Creates one engine per begin/cancel cycle, since cancel() shuts it down and sets it to
        // null.
        initializeTextToSpeech();
    }

    /**
     * Also clears every callback, so callers must add theirs again after a later begin();
     * nextExecute is kept, and a request still in flight completes without rescheduling because
     * mActive is false.
     */
    public void cancel() {
        Log.d(LOG_TAG, "cancel()");
        mActive = false;
        if(mCallbacks!=null)
            mCallbacks.clear();
        if (mTimerTask != null)
            mTimerTask.cancel();

        if (mTimer != null)
            mTimer.purge();

        if(mTTS!=null) {
            // Shutting down of speaking HOS alerts
            try{
                mTTS.shutdown();
                // With the flag reset, HOS is parked in mHOSInfo again until a new engine reports
                // success.
                mIsTTSInitialized = false;
                mTTS = null;
            }catch (Exception exc) {
                Log.w(LOG_TAG, "Error shutting down TTS: "+exc.getMessage());
            }
        }
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * Copies response fields into a new HOSInfo marked CURRENT; the hours-of-service list becomes
     * the single group, and the two script fields are null when app_config is absent.
     */
    public HOSInfo getHOS(StatusResponse status) {
        HOSInfo hosInfo = new HOSInfo();
        hosInfo.setHosItems(status.getHoursOfService());
        hosInfo.refreshAt = status.getRefreshAt();
        hosInfo.expires = status.getExpires();
        hosInfo.url = status.getHosUrl();
        hosInfo.noauth_url = status.getHosUrlNoCreds();
        hosInfo.logoutJavascript = status.getAppConfig() == null ? null : status.getAppConfig().logoutJavascript;
        hosInfo.spinnerJavascript = status.getAppConfig() == null ? null : status.getAppConfig().spinnerJavascript;
        hosInfo.setState(HOSInfo.State.CURRENT);
        hosInfo.violationPromptText = status.getViolationPromptText() ;
        hosInfo.manageAction = status.getManageAction();
        hosInfo.allowTeamDriver = status.getAllowTeamDriver();
        return hosInfo;
    }

    private void checkForAlerts(HOSInfo hosInfo) {
        Log.d(LOG_TAG, "checkForAlerts()");

        // Alerts only apply when the HOS info carries both a url and a violation prompt text
        if (hosInfo == null || hosInfo.url == null || hosInfo.violationPromptText == null) {
            // Skip alerts
            Log.d(LOG_TAG, "Not Geotab, so skip alerts");
            mHOSAlerts.clear();
            return;
        }

        // If no longer driving, let's clear the hash!
        Boolean driving = isDriving();
        // A null driving flag does not clear alerts; only an explicit false does.
        if (driving != null && !driving) {
            mHOSAlerts.clear();
            return;
        }

        boolean needToAlert = false;
        List<LineItem> hosClocks = hosInfo.getHosItems();
        if (hosClocks!=null) {
            for (LineItem c : hosClocks) {
                // Countdown values are parsed as UTC date-time strings giving the end time; the
                // Period from now gives the seconds left, which are negative once the end has
                // passed and so also fall inside the alert window.
                if( c.getValueType().equals("countdown")) {
                    Date endDate = new DateTime(c.getValue(), DateTimeZone.UTC).toDate();
                    // Now - find seconds until this is reached
                    DateTime now = new DateTime();
                    DateTime then = new DateTime(endDate);
                    Period p = new Period(now, then);

                    int seconds = p.toStandardSeconds().getSeconds();
                    // A clock inside the window is created in mHOSAlerts or updated there under
                    // its label, and HOSAlert's shouldAlert decides whether this check speaks.
                    if (seconds < HOSAlert.FIRST_ALERT_TIME) {

                        HOSAlert alert = mHOSAlerts.get(c.getLabel());
                        if (alert == null) {
                            // If it is a new time (first alert time) then add it
                            alert = new HOSAlert(c);
                            mHOSAlerts.put(c.getLabel(), alert);
                        } else {
                            alert.update(c);
                        }
                        Log.d(LOG_TAG, "Clock: " + c.getLabel() + ", seconds: " + seconds + " - status: " + alert.getAlertStatus());
                        if (mIsTTSInitialized && alert.shouldAlert()) {
                            needToAlert = true;
                        }
                    } else {
                        // Remove if exists
                        mHOSAlerts.remove(c.getLabel());
                    }
                }
            }
        }
        // Now, if we should alert, let's prepare the text
        if (needToAlert) {
            // If any one alert fires, the text lists the violation alert text of every tracked
            // alert, joined by ", " in map order after the prompt and a colon, e.g. prompt P with
            // alerts A and B gives "P:A, B".
            StringBuilder s = new StringBuilder();

            Iterator<HOSAlert> i = mHOSAlerts.values().iterator();
            while(i.hasNext()) {
                HOSAlert a = i.next();
                if (s.length()>0)
                    s.append(", ");
                s.append(a.getHOSItem().getViolationAlertText());
            }

            speak(hosInfo.violationPromptText + ":" + s.toString());
        }
    }

    private void speak(String text) {
        if(mTTS != null) {
            Log.d(LOG_TAG, "Speak: " + text);
            // QUEUE_ADD appends to whatever is still being spoken instead of interrupting it.
            mTTS.speak(text, TextToSpeech.QUEUE_ADD, null);
        }else{
            Log.d(LOG_TAG, "TTS is null");
        }
    }

    /**
     * Each instance runs execute() once on the Timer's thread; every schedule call gets a new
     * instance.
     */
    private final class DriverStatusTimerTask extends TimerTask {
        @Override
        public void run() {
            execute();
        }
    }

    /**
     * Gson target for the nested app_config object; getHOS copies its two script strings into
     * HOSInfo.
     */
    private class AppConfig {
        @SerializedName("logout_javascript")
        String logoutJavascript;

        @SerializedName("spinner_javascript")
        String spinnerJavascript;
    }

    /**
     * Passes the driving state, without HOS, to the InMotionDetector callbacks.
     * @param isInMotion
     */
    private void updateInMotion(Boolean isInMotion) {
        if (mCallbacks != null) {
            for (Callback c : mCallbacks) {
                if (c instanceof InMotionDetector) {
                    c.updateStatus(isInMotion, null);
                }
            }
        }
    }

    /**
     * Only resets nextExecute, so the next begin() polls after 10 ms; the running schedule and the
     * callbacks stay as they are.
     */
    public void onEvent(final LogoutEvent event) {

        Log.d(LOG_TAG,"LogoutEvent()");

        nextExecute = 0L;
    }

    // Called when the clocks have been retrieved.
    public void onEventMainThread(DriverClocksEvent status) {
        Log.d(LOG_TAG, "DriverClocksEvent(): " + (status.getHOS()!=null));
        mClocksInFlight = false;

        if (status.getHOS() != null) {

            if(mLocalHOS == null){
                mLocalHOS = new HOSInfo();
            }

            // Merges the clocks into mLocalHOS and keeps its urls and scripts from the last status
            // response; the event's state overwrites any FAILED set by the error path.
            mLocalHOS.setHosItemsList(status.getHOS().getHosItemsList());
            mLocalHOS.setState(status.getHOS().getState());

            // Unlike updateInMotion, every callback gets the merged HOS here, along with the
            // driving flag from the last status response.
            if (mCallbacks != null) {
                for (Callback c : mCallbacks) {
                    //process clocks update
                    c.updateStatus(mDriving, mLocalHOS);
                }
            }

            if (mIsTTSInitialized) {
                checkForAlerts(mLocalHOS);
            } else {
                mHOSInfo = mLocalHOS;
            }

        }else{
            // Without clocks every callback receives null HOS, while mLocalHOS and the tracked
            // alerts stay unchanged.
            Log.d(LOG_TAG,"Clocks are null...");
            if (mCallbacks != null) {
                for (Callback c : mCallbacks) {
                    c.updateStatus(mDriving, null);
                }
            }
        }
    }

    private boolean getRandomBoolean() {
        Random r = new Random();
        return r.nextBoolean();
    }

    /**
     * Sent in the Accept header that execute() builds.
     */
    private static final String SUPPORTED_CLOCK_TYPES
            = "string,countdown,countup,date,duration";


    public static class StatusResponse {

        @SerializedName("allow_team_driver") Boolean allowTeamDriver;
        @SerializedName("app_config") AppConfig appConfig;
        Boolean driving;
        Date expires;
        @SerializedName("hours_of_service_url") String hosUrl;
        @SerializedName("hours_of_service_no_credentials_url") String hosUrlNoCreds;
        @SerializedName("hoursOfService") List<LineItem> hoursOfService;
        @SerializedName("manage_action") Action manageAction;
        @SerializedName("recheck_interval_ms") int recheckInterval;
        @SerializedName("refresh_at") Date refreshAt;
        @SerializedName("violation_prompt_text") String violationPromptText;

        public Boolean getDriving() {
            return driving;
        }

        public void setDriving(Boolean driving) {
            this.driving = driving;
        }

        public int getRecheckInterval() {
            return recheckInterval;
        }

        public void setRecheckInterval(int recheckInterval) {
            this.recheckInterval = recheckInterval;
        }

        public Date getRefreshAt() {
            return refreshAt;
        }

        public void setRefreshAt(Date refreshAt) {
            this.refreshAt = refreshAt;
        }

        public String getHosUrl() {
            return hosUrl;
        }

        public void setHosUrl(String hosUrl) {
            this.hosUrl = hosUrl;
        }

        public String getHosUrlNoCreds() {
            return hosUrlNoCreds;
        }

        public void setHosUrlNoCreds(String hosUrlNoCreds) {
            this.hosUrlNoCreds = hosUrlNoCreds;
        }

        public AppConfig getAppConfig() {
            return appConfig;
        }

        public void setAppConfig(AppConfig appConfig) {
            this.appConfig = appConfig;
        }

        public String getViolationPromptText() {
            return violationPromptText;
        }

        public void setViolationPromptText(String violationPromptText) {
            this.violationPromptText = violationPromptText;
        }

        public Action getManageAction() {
            return manageAction;
        }

        public void setManageAction(Action manageAction) {
            this.manageAction = manageAction;
        }

        public Boolean getAllowTeamDriver() {
            return allowTeamDriver;
        }

        public void setAllowTeamDriver(Boolean allowTeamDriver) {
            this.allowTeamDriver = allowTeamDriver;
        }

        public Date getExpires() {
            return expires;
        }

        public void setExpires(Date expires) {
            this.expires = expires;
        }

        public List<LineItem> getHoursOfService() {
            return hoursOfService;
        }

        public void setHoursOfService(List<LineItem> hoursOfService) {
            this.hoursOfService = hoursOfService;
        }

    }

    /**
     * Runs when the engine finishes initializing; the mTTS check skips setup if cancel() has
     * already released the engine, and the parked mHOSInfo is checked only once a driving value is
     * known, otherwise it waits until replaced.
     */
    private TextToSpeech.OnInitListener mTTSListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if(status == TextToSpeech.SUCCESS && mTTS != null) {
                mTTS.setLanguage(Locale.US);
                mIsTTSInitialized = true;

                // Check for alerts now if have stored content, flags are set
                if (mHOSInfo != null && mDriving != null) {
                    checkForAlerts(mHOSInfo);
                    mHOSInfo = null; // Remove it
                }
                Log.d(LOG_TAG, "TTS initalized.");
            }else{
                Log.d(LOG_TAG, "TTS failed to initialized.");
            }
        }
    };

    /**
     * The null check keeps repeated begin() calls from creating a second engine while one exists.
     */
    private void initializeTextToSpeech() {
        if(mTTS == null) {
            mTTS = new TextToSpeech(mApplication, mTTSListener);
        }
    }
}

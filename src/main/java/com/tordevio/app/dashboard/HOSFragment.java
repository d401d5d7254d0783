/*
 * Drives a dashboard card that shows hours-of-service clocks, switching between a progress bar, a
 * clock grid, an empty panel, an error panel and an offline panel. onCreate injects the managers,
 * and onCreateView binds the views and the button handlers. On each resume the fragment registers
 * for driver status callbacks and checks provider support on a background thread; resumeHOSAction
 * then decides whether to poll driver status and draws the cached HOSInfo. mHOSInfo is the shared
 * snapshot: updateStatus replaces it, showItems rebuilds the rows of mContainer from it, and
 * refreshValues rewrites only the value texts of those rows every ten seconds until onPause stops
 * the loop.
 */
package com.tordevio.app.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevio.app.Application;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.geotab.event.DriverCountEvent;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.payroll.PaycheckHelper;
import com.tordevio.app.report.ReportManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.OpenCabProfile;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apmem.tools.layouts.FlowLayout;

public class HOSFragment extends DashboardFragment implements DriverStatusManager.Callback {

    private static final String LOG_TAG = HOSFragment.class.getName();

    /**
     * Puts the dashboard item in the argument bundle under the key ARG_DASHBOARD_ITEM. Arguments
     * set this way go with the fragment when Android recreates it.
     */
    public static HOSFragment newInstance(DashboardItem dashItem) {
        HOSFragment fragment = new HOSFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_DASHBOARD_ITEM", dashItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 10 * 1000 gives a delay of 10000 ms between refreshValues runs, posted on mHandler by both
     * showItems and refreshValues.
     */
    public static final int REFRESH_INTERVAL = 10 * 1000; // milliseconds

    /**
     * Filled by the inject call in onCreate, so every injected field is null until onCreate has
     * run.
     */
    @Inject
    protected InMotionDetector mInMotionDetector;
    @Inject
    protected OpenCabManager mOpenCabManager;
    @Inject
    protected ReportManager mReportManager;
    @Inject
    protected SessionManager mSessionManager;

    protected LayoutInflater mInflater;
    protected Handler mHandler;
    protected View mHOSView;
    protected FlowLayout mContainer;
    protected View mEmptyMessage;
    protected View mErrorMessage;
    protected View mOfflineMessage;
    protected View mFooter;
    protected View mNextIndicator;
    protected View mDivider;
    protected Button mButton;
    protected Button mTeamButton;
    protected ProgressBar mProgress;
    /**
     * Kept as a single instance so that removeCallbacks can find and drop the pending post; a new
     * lambda on each call would not match the one already queued.
     */
    protected Runnable mRefreshValues;
    /**
     * The current clock snapshot. resumeHOSAction takes it from the detector, updateStatus
     * replaces it, and showItems, refreshValues, isShowTeamDriver and requestClocks read it.
     */
    protected HOSInfo mHOSInfo;
    protected Application mApp;
    /**
     * Each task field holds the most recent launch, so a new launch or onDestroy can cancel the
     * older one before its onPostExecute runs.
     */
    private AsyncTask mRequestClocksTask;
    private AsyncTask mResumeHOSAction;
    private AsyncTask mViewHOSActionTask;

    /**
     * Ties the overlay-permission settings screen opened by checkPermission to its result in
     * onActivityResult.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 105;

    /**
     * Injects dependencies and prepares the handler used to refresh the HOS values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getActivity().getApplicationContext()).getAppComponent().inject(HOSFragment.this);
        // A retained instance keeps these fields, including mHOSInfo and the task handles, across
        // configuration changes.
        setRetainInstance(true);
        // The Handler is created on the thread running onCreate, which is the main thread, so the
        // posted refreshes can touch views.
        mHandler = new Handler();
        mRefreshValues = () -> { refreshValues(); };
    }

    /**
     * Builds the views for the HOSFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.dashboard_card_hos, container, false);

        // Stores the root so that showOfflineMessage can later find the offline text view through
        // mRootView.
        this.setRootView(v);

        updateHeader(v);
        mInflater = inflater;
        mProgress = v.findViewById(R.id.progress);
        mHOSView = v.findViewById(R.id.hos_layout);
        mContainer = mHOSView.findViewById(R.id.hos_container);
        mEmptyMessage = v.findViewById(R.id.layout_empty_inbox);
        mErrorMessage = v.findViewById(R.id.layout_error);
        mOfflineMessage = v.findViewById(R.id.layout_offline);
        mNextIndicator = v.findViewById(R.id.next_indicator);
        mDivider = v.findViewById(R.id.divider);
        mFooter = v.findViewById(R.id.layout_dashboard_footer_action);
        mButton = (Button)v.findViewById(R.id.hos_toggle_action);
        mTeamButton = (Button)v.findViewById(R.id.team_driver_action);

        mApp = (Application) getActivity().getApplication();

        // Toggles the floating clock service. When the overlay permission is missing,
        // checkPermission opens the settings screen and returns false, and onActivityResult
        // finishes the start after the user returns.
        mButton.setOnClickListener(view -> {
            if (mApp.isHOSServiceRunning()) {
                mApp.stopHOSService();
                mButton.setText(getString(R.string.dashboard_hos_show));
                Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_HOS_CLOCK_HIDE);
            } else {
                if(checkPermission()) {
                    mApp.startHOSService();
                    mButton.setText(getString(R.string.dashboard_hos_hide));
                    Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_HOS_CLOCK_SHOW);
                }
            }
        });
        // A tap on the clock grid or on the offline panel runs the same provider check and opens
        // the HOS view.
        mHOSView.setOnClickListener(view -> viewHOS());
        mOfflineMessage.setOnClickListener(view -> viewHOS());
        mTeamButton.setOnClickListener(view -> teamLogin());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume()");
        // Registers for updateStatus calls under the tag "HOSFragment". onPause removes the
        // callback, so the fragment only receives status while it is resumed.
        mInMotionDetector.getDriverStatusManager().addCallback(this, "HOSFragment");

        // Cancelling the earlier task keeps a stale provider result from reaching resumeHOSAction,
        // because AsyncTask skips onPostExecute for a cancelled task.
        if (mResumeHOSAction != null) {
            mResumeHOSAction.cancel(true);
        }
        mResumeHOSAction = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The provider check runs in doInBackground, off the main thread. Its Boolean
                // result comes back on the main thread in onPostExecute.
                return mOpenCabManager.isProviderSupportsHOS();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                resumeHOSAction(result);
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        // Cancelling all three tasks stops their onPostExecute callbacks from reaching this
        // fragment once it is destroyed.
        super.onDestroy();

        if (mResumeHOSAction != null) {
            mResumeHOSAction.cancel(true);
        }

        if (mRequestClocksTask != null) {
            mRequestClocksTask.cancel(true);
        }

        if (mViewHOSActionTask != null) {
            mViewHOSActionTask.cancel(true);
        }
    }

    /**
     * Decides from the background provider result whether driver status polling is needed, then
     * shows the cached clocks and starts the refresh loop.
     */
    public void resumeHOSAction(Boolean isProviderSupportsHOS) {
        Log.d(LOG_TAG, "resumeHOSAction() is called with value " + isProviderSupportsHOS);
        // Activity or Context got destroyed. Will not request
        // information while missing context is present.
        // The function exits at this point to avoid continuing if the
        // activity has been destroyed after the API call returned.
        if (getActivity() == null || getContext() == null) {
            Log.d(LOG_TAG, "No activity or context found. The method execution will be interrupted");
            return;
        }

        // A null result counts as false, so unboxing cannot throw.
        boolean isProviderHOSAvailable = isProviderSupportsHOS != null && isProviderSupportsHOS;
        boolean isGeotabOpenCabIdentityProvider = mOpenCabManager.isGeotabOpenCabIdentityProvider(getContext());
        Log.d(LOG_TAG, "Geotab OpenCab identity check returned " + isGeotabOpenCabIdentityProvider);
        boolean isGeotabOpenCabLegacy = mOpenCabManager.isGeotabOpenCabLegacy();
        // Example: identity provider true, legacy false and provider support true make this true,
        // so polling is skipped. If legacy is true instead, this is false, and with the identity
        // provider true the else branch may call begin().
        boolean isGeotabOpenCab = isGeotabOpenCabIdentityProvider &&
                !isGeotabOpenCabLegacy &&
                isProviderHOSAvailable;
        boolean isOpenCabHOS = mOpenCabManager.isOpenCabHOS();

        Log.d(LOG_TAG, "isGeotabOpencab: " + isGeotabOpenCab + ", " +
                "isGeotabOpenCabIdentityProvider: " + isGeotabOpenCabIdentityProvider + ", " +
                "isOpenCabHOS: " + isOpenCabHOS);

        // Runs before the polling decision, whichever branch follows.
        validateOpenCabConfigAndSendReportIfNeeded(isProviderHOSAvailable);

        // Driver status polling is skipped when isGeotabOpenCab is true, or when the identity is
        // not a Geotab OpenCab provider and OpenCab HOS is on. Every other combination may call
        // begin().
        if (isGeotabOpenCab || (!isGeotabOpenCabIdentityProvider && isOpenCabHOS)) {
            Log.d(LOG_TAG, "OpenCab active, skip driver status");
        } else {
            Log.d(LOG_TAG,
                    "SUPPORT_LOG: OpenCab not active, checking if driver status call is needed");

            // begin() is called only when the manager is not already active, so a resume never
            // starts a second poll.
            if (!mInMotionDetector.getDriverStatusManager().isActive()) {
                Log.d(LOG_TAG, "SUPPORT_LOG: Driver status is not active. Calling Driver status endpoint");
                mInMotionDetector.getDriverStatusManager().begin();
            } else {
                Log.d(LOG_TAG, "SUPPORT_LOG: OpenCab not active,  driver status call is not needed");
            }
        }

        // Takes whatever snapshot the detector holds. A FAILED state still passes the check below,
        // and showItems then turns it into the error panel.
        mHOSInfo = mInMotionDetector.getHOS();

        if (mHOSInfo != null && mHOSInfo.getState() != HOSInfo.State.EXPIRED) {
            Log.d(LOG_TAG, "HOS Info is present and status is not EXPIRED. Showing the items");
            showItems();
        } else {
            Log.d(LOG_TAG, "HOS Info is not present" + " (" +
                    (mHOSInfo == null ? "true" : "false") +
                    ") or status is not EXPIRED. Not showing the items");
        }

        // Need to refresh after coming back from a child view or app being resumed
        if (mSessionManager.isExternalAppLaunched()) {
            Log.d(LOG_TAG, "External App is launched. Fetching driver status");
            // Reset the launched external app flag
            mSessionManager.setExternalAppLaunched(false);
            mInMotionDetector.getDriverStatusManager().fetch();
        } else {
            Log.d(LOG_TAG, "External App is not launched. Not fetching driver status");
        }

        // Starts the refresh cycle; refreshValues reposts itself every REFRESH_INTERVAL.
        refreshValues();
    }

    /**
     * Sends an automatic report only when the identity has an HOS profile, the provider does not
     * support HOS, the remote frequency in hours is above zero and the quiet period since the last
     * report has passed. Example: with a frequency of 24 and a last report 30 hours ago, 30 >= 24,
     * so a report is sent and the time is stored. At 10 hours ago nothing is sent.
     */
    private void validateOpenCabConfigAndSendReportIfNeeded(boolean isProviderHOS) {
        // Look up the OpenCab HOS profile of the signed-in identity.
        Authentication identity = Prefs.getIdentity(getContext());
        OpenCabProfile openCabProfile = null;

        if (identity != null) {
            openCabProfile = identity.getOpenCabProviderProfile("org.opencabstandard.hos");
        }

        // A missing profile or a supporting provider both end the check here, so the remote config
        // is never read in those cases.
        if (openCabProfile == null || isProviderHOS) {
            Log.d(LOG_TAG, "Not submitting a report because OpenCab profile is " +
                    (openCabProfile == null ? "not configured" : "configured") + " and provided " +
                    (isProviderHOS ? "supports" : "does not support") + " HOS");
            return;
        }

        // getLong returns a primitive long, boxed here. A value of zero or below turns the feature
        // off just below.
        Long autoLogCaptureFrequency = FirebaseRemoteConfig.getInstance().getLong("auto_capture_logs_frequency");
        Log.d(LOG_TAG, "auto_capture_logs_frequency is set to " + autoLogCaptureFrequency);

        if (autoLogCaptureFrequency <= 0) {
            Log.d(LOG_TAG, "auto_capture_logs_frequency is disabled");
            return;
        }

        Log.d(LOG_TAG, "auto_capture_logs_frequency is enabled");

        // -1 is the sentinel for "no report yet", which allows a report at once.
        Long lastAutoCaptureDate = Prefs.getAutoCaptureLogsDate(getContext(), -1L);

        if (lastAutoCaptureDate == -1) {
            Log.d(LOG_TAG, "auto capture logs date for previously submitted report is " + lastAutoCaptureDate);
        } else {
            DateFormat formatter = new SimpleDateFormat("MMM dd yyyy HH:mm:ss z", Locale.getDefault());
            String formattedDate = formatter.format(new Date(lastAutoCaptureDate));
            Log.d(LOG_TAG, "auto capture logs date for previously submitted report is " + formattedDate);
        }

        boolean canBeSubmitted = lastAutoCaptureDate == -1;
        String submitReportMessage = "";

        if (!canBeSubmitted) {
            long millis = new Date().getTime();
            // toHours truncates. 23 hours 59 minutes counts as 23, so with a frequency of 24 the
            // report still waits.
            long hours = Duration.ofMillis(millis - lastAutoCaptureDate).toHours();
            canBeSubmitted = hours >= autoLogCaptureFrequency;

            DateFormat formatter = new SimpleDateFormat("MMM dd yyyy HH:mm:ss z", Locale.getDefault());
            // The next allowed time is the last report plus the frequency, used only for the log
            // message.
            Instant instant = new Date(lastAutoCaptureDate)
                    .toInstant()
                    .plus(Duration.ofHours(autoLogCaptureFrequency));
            String formattedDate = formatter.format(Date.from(instant));

            submitReportMessage = "Auto capture log quiet period has " +
                    (canBeSubmitted ? "passed" : "not passed") + ". Next report will be submitted on " + formattedDate;
            Log.d(LOG_TAG, submitReportMessage);
        }

        if (canBeSubmitted) {
            Log.d(LOG_TAG, "Submitted auto capture log");
            // The timestamp is stored before sendAutoReport runs, so the quiet period counts from
            // this moment.
            Prefs.setAutoCaptureLogsDate(getContext(), new Date().getTime());
            mReportManager.sendAutoReport();
        }
    }

    @Override
    public void onPause() {
        // Dropping the pending refresh first keeps refreshValues from firing while the fragment is
        // paused. Tasks already running can still finish; requestClocks and the other callbacks
        // check for a missing activity.
        mHandler.removeCallbacks(mRefreshValues);
        mInMotionDetector.getDriverStatusManager().removeCallback(this);
        super.onPause();
    }

    /**
     * Each show method makes exactly one of the five panels visible. showHOS leaves the footer
     * alone, because showItems sets the footer itself before calling it.
     */
    protected void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mHOSView.setVisibility(View.GONE);
        mEmptyMessage.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);
        mOfflineMessage.setVisibility(View.GONE);
        toggleFooter(false, false);
    }

    protected void showHOS() {
        mProgress.setVisibility(View.GONE);
        mHOSView.setVisibility(View.VISIBLE);
        mEmptyMessage.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);
        mOfflineMessage.setVisibility(View.GONE);
    }

    protected void showEmptyMessage() {
        Log.d(LOG_TAG, "showEmptyMessage()");
        mProgress.setVisibility(View.GONE);
        mHOSView.setVisibility(View.GONE);
        mEmptyMessage.setVisibility(View.VISIBLE);
        mErrorMessage.setVisibility(View.GONE);
        mOfflineMessage.setVisibility(View.GONE);
        toggleFooter(false, isShowTeamDriver());
    }

    protected void showErrorMessage() {
        Log.d(LOG_TAG, "showErrorMessage()");
        mProgress.setVisibility(View.GONE);
        mHOSView.setVisibility(View.GONE);
        mEmptyMessage.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.VISIBLE);
        mOfflineMessage.setVisibility(View.GONE);
        toggleFooter(false, false);
    }

    /**
     * The message text goes into offline_message_text inside the root view stored by setRootView.
     * The footer is hidden here, so a caller that wants the team button must call toggleFooter
     * afterwards.
     */
    protected void showOfflineMessage(String message) {
        Log.d(LOG_TAG, "showOfflineMessage()");
        mProgress.setVisibility(View.GONE);
        mHOSView.setVisibility(View.GONE);
        mEmptyMessage.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.GONE);
        mOfflineMessage.setVisibility(View.VISIBLE);
        TextView textView = (TextView) mRootView.findViewById(R.id.offline_message_text);
        textView.setText(message);
        toggleFooter(false, false);
    }

    /**
     * The divider and footer show if either button is wanted. Examples: (true,false) shows the
     * clock button and keeps the team button INVISIBLE; (false,true) shows only the team button;
     * (false,false) hides all four views.
     */
    protected void toggleFooter(boolean showButton, boolean showTeam) {
        Log.d(LOG_TAG, "toggleFooter: " + showButton + ", " + showTeam);
        if (showButton || showTeam) {
            mDivider.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
        }
        if (showButton) {
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
        if (showTeam) {
            mTeamButton.setVisibility(View.VISIBLE);
        } else if (showButton) {
            // Keep the space of the team button when only the clock button is shown.
            mTeamButton.setVisibility(View.INVISIBLE);
        } else {
            mTeamButton.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the provider support check off the main thread before deciding where a tap leads.
     */
    public void viewHOS() {
        Log.d(LOG_TAG, "viewHOS()");

        if (mViewHOSActionTask != null) {
            mViewHOSActionTask.cancel(true);
        }
        mViewHOSActionTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return mOpenCabManager.isProviderSupportsHOS();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                viewHOSAction(result);
            }
        }.execute();
    }

    /**
     * Opens the provider's own HOS screen only when the provider supports HOS and the OpenCab
     * setup matches the same cases in which resumeHOSAction skips polling. Otherwise
     * ActionHelper.startHOS opens the in-app view with the current mHOSInfo.
     */
    public void viewHOSAction(Boolean isProviderHOSAvailable) {
        // Activity or Context got destroyed. Will not request
        // information while missing context is present.
        // The function exits at this point to avoid continuing if the
        // activity has been destroyed after the API call returned.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        // A null result counts as false.
        boolean isProviderHOS = isProviderHOSAvailable != null && isProviderHOSAvailable;

        if (isProviderHOS &&
                ((mOpenCabManager.isGeotabOpenCabIdentityProvider(getContext()) && !mOpenCabManager.isGeotabOpenCabLegacy()) ||
                (!mOpenCabManager.isGeotabOpenCabIdentityProvider(getContext()) && mOpenCabManager.isOpenCabHOS()))) {
            Log.d(LOG_TAG, "viewHOS Geotab experience");

            // Start intent to view HOS in the OpenCab provider app
            String action = mOpenCabManager.getHOSProviderAction();
            if (action != null) {
                Log.d(LOG_TAG, "viewHOS Action is not null");
                // The provider action string is used as a view URI. FLAG_ACTIVITY_NEW_TASK starts
                // the target in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // resolveActivity returns null when no installed app handles the intent. Checking
                // first avoids the ActivityNotFoundException that startActivity would throw.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    Log.d(LOG_TAG, "viewHOS package found");
                    startActivity(intent);
                    Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_OPENCAB_DETAILS);
                } else {
                    Log.e(LOG_TAG, getString(R.string.opencab_app_not_found) + ": " + action);
                    Analytics.logException(new Exception("OpenCab app not found for actions: " + action));
                    Toast.makeText(getActivity(), getString(R.string.opencab_app_not_found),
                            Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Log.w(LOG_TAG, getString(R.string.opencab_app_not_specified));
                Toast.makeText(getActivity(), getString(R.string.opencab_app_not_specified),
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            ActionHelper.startHOS(getActivity(), mHOSInfo, mSessionManager);
        }
    }

    /**
     * Opens LoginActivity with ARG_TEAM_LOGIN set to true, sliding the new screen in from the
     * left.
     */
    public void teamLogin() {
        Log.d(LOG_TAG, "teamLogin()");
        Intent i = new Intent(getActivity(), LoginActivity.class);
        i.putExtra("ARG_TEAM_LOGIN", true);
        Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_TEAM_LOGIN);
        getActivity().startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Picks the panel from mHOSInfo. A null, EXPIRED or FAILED snapshot shows the error panel. No
     * items shows the offline panel when a url is set and the empty panel otherwise. Items with a
     * url show the offline panel; without a url the clock grid is rebuilt.
     */
    protected void showItems() {
        Log.d(LOG_TAG, "showItems()");

        if (mHOSInfo == null || mHOSInfo.getState() == HOSInfo.State.EXPIRED || mHOSInfo.getState() == HOSInfo.State.FAILED) {
            showErrorMessage();
        } else if (mHOSInfo.getHosItems() == null || mHOSInfo.getHosItems().size() == 0) {
            if (mHOSInfo.url != null) {
                showOfflineMessage(getString(R.string.dashboard_hos_empty));
                // Runs after showOfflineMessage has hidden the footer, so that the team button can
                // appear again.
                toggleFooter(false, isShowTeamDriver());
            } else {
                showEmptyMessage();
            }
        } else if (mHOSInfo.getHosItems().size() > 0) {
            Log.d(LOG_TAG, "Found items: " + mHOSInfo.getHosItems().size());
            // hasImportant decides whether the show/hide clock button appears. It takes effect
            // only in the branch without a url.
            boolean showButton = mHOSInfo.hasImportant();
            // A URL from the server means HOS is offline, so show an offline message.
            if (mHOSInfo.url != null) {
                showOfflineMessage(getString(R.string.dashboard_hos_offline));
            } else {
                if (mOpenCabManager.isOpenCabHOS()) {
                    Log.d(LOG_TAG, "Set next visible for opencab");
                    mNextIndicator.setVisibility(View.VISIBLE);
                } else if (mHOSInfo.url == null && mHOSInfo.manageAction == null) {
                    Log.d(LOG_TAG, "Set next hidden");
                    mNextIndicator.setVisibility(View.GONE);
                } else {
                    Log.d(LOG_TAG, "Set next visible");
                    mNextIndicator.setVisibility(View.VISIBLE);
                }
                // The button label follows the running state of the service, so the label stays
                // right after the service stops on its own.
                if (mApp.isHOSServiceRunning()) {
                    mButton.setText(getString(R.string.dashboard_hos_hide));
                } else {
                    mButton.setText(getString(R.string.dashboard_hos_show));
                }
                // If we have any "important" clocks then show the button to hide the clock.
                toggleFooter(showButton, isShowTeamDriver());
                showHOS();
                // The grid is rebuilt from scratch. Example: groups [A,B] and [C] give children A,
                // B, divider, C; UNKNOWN items get no row, and no divider follows the last group.
                // refreshValues depends on this child order.
                mContainer.removeAllViews();

                if (mHOSInfo.getHosItemsList()!=null){
                    for (int i = 0; i < mHOSInfo.getHosItemsList().size(); i++) {
                        List<LineItem> items = mHOSInfo.getHosItemsList().get(i);

                        for (LineItem item : items) {
                            if(!LineItem.Type.UNKNOWN.toString().equals(item.getValueType())){
                                ViewGroup itemView = (ViewGroup) mInflater.inflate(R.layout.dashboard_hos_item, mContainer, false);
                                TextView label = itemView.findViewById(R.id.item_label);
                                label.setText(PaycheckHelper.formatLabel(item));

                                TextView value = itemView.findViewById(R.id.item_value);
                                value.setText(PaycheckHelper.formatValue(item));

                                mContainer.addView(itemView);
                            }
                        }

                        if (i < mHOSInfo.getHosItemsList().size() - 1) {
                            View d = mInflater.inflate(R.layout.list_item_divider, mContainer, false);
                            mContainer.addView(d);
                        }
                    }
                }

                // Removing the callback first leaves only one refresh pending, even when showItems
                // and refreshValues both schedule one.
                mHandler.removeCallbacks(mRefreshValues);
                mHandler.postDelayed(mRefreshValues, REFRESH_INTERVAL);

            }
        }
    }

    /**
     * Returns false whenever a url marks the clocks as offline. A null allowTeamDriver counts as
     * false. In OpenCab HOS mode a saved team identity also hides the team button.
     */
    private boolean isShowTeamDriver() {
        Log.d(LOG_TAG, "isShowTeamDriver()");
        // If we're offline then don't allow them to do team drivers, regardless of settings.
        if (mHOSInfo != null && mHOSInfo.url != null) {
            return false;
        }
        boolean hos = false;

        if (mOpenCabManager.isOpenCabHOS()) {
            if (mHOSInfo != null && mHOSInfo.allowTeamDriver != null && mHOSInfo.allowTeamDriver &&
                    mOpenCabManager.isOpenCabHOS() && !Prefs.hasTeamIdentity(getContext())) {
                hos = true;
            }
        } else {
            if (mHOSInfo != null && mHOSInfo.allowTeamDriver != null && mHOSInfo.allowTeamDriver) {
                hos = true;
            }
        }
        if (hos) {
            Log.d(LOG_TAG, "Team drivers enabled.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the team button only when the event asks for it and a snapshot exists. On hide, the
     * divider stays while the clock button is still visible.
     */
    public void onEvent(DriverCountEvent event) {
        Log.d(LOG_TAG, "DriverCountEvent: " + event.getShow());
        if (event.getShow() && mHOSInfo != null) {
            mFooter.setVisibility(View.VISIBLE);
            mTeamButton.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        } else {
            mTeamButton.setVisibility(View.GONE);
            // If the button is hidden (meaning we're hiding the clock), then we want to hide the
            // divider as well.
            if (mButton.getVisibility() == View.GONE) {
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a background provider check that ends in requestClocks, then rewrites the value texts
     * of the existing rows from the current mHOSInfo without inflating new views.
     */
    private void refreshValues() {
        Log.d(LOG_TAG, "SUPPORT_LOG: refreshing clocks");
        Log.d(LOG_TAG, "SUPPORT_LOG: Checking Legacy GeoTab flag setting");
        mOpenCabManager.isGeotabOpenCabLegacy();
        if (mRequestClocksTask != null) {
            mRequestClocksTask.cancel(true);
        }

        Log.d(LOG_TAG, "Requesting clocks inside refreshValues");
        mRequestClocksTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return mOpenCabManager.isProviderSupportsHOS();
            }


            @Override
            protected void onPostExecute(Boolean result) {
                Log.d(LOG_TAG, "mRequestClocksTask.onPostExecute calling requestClocks with value " +
                        "passed " + result);
                requestClocks(result);
            }
        }.execute();

        // The child count is read right away. The task started above delivers its result to
        // requestClocks later, on the main thread.
        int childCount = mContainer.getChildCount();
        Log.d(LOG_TAG, "mContainer child count " + childCount);

        if (mHOSInfo != null) {
            Log.d(LOG_TAG, "mHOSInfo.getHosItems() is null - " +
                    " " + (mHOSInfo.getHosItems() == null ? "true" : "false"));

            if (mHOSInfo.getHosItems() != null) {
                Log.d(LOG_TAG, "SUPPORT_LOG: Found " + mHOSInfo.getHosItems().size() +
                        " clock(s) to be displayed to the user.");

                for (LineItem item : mHOSInfo.getHosItems()) {
                    Log.d(LOG_TAG, "SUPPORT_LOG: Clock: label: " + item.getLabel() + ", value: " + item.getValue());
                }
            }
        }

        // The rows hold the shown (not UNKNOWN) items in order; the dividers between groups have
        // no value view and take no item.
        int row = 0;
        // Example: items [X (UNKNOWN), Y, Z] with children [rowY, divider, rowZ]. rowY skips X and
        // takes Y. The divider has no item_value, so it takes nothing. rowZ takes Z.
        for (int i = 0; i < childCount; i++) {
            View v = mContainer.getChildAt(i);
            Log.d(LOG_TAG, "mHOSInfo is null - " +
                    " " + (mHOSInfo == null ? "true" : "false"));

            TextView value = v.findViewById(R.id.item_value);
            while (value != null && mHOSInfo != null && mHOSInfo.getHosItems() != null && row < mHOSInfo.getHosItems().size()
                    && LineItem.Type.UNKNOWN.toString().equals(mHOSInfo.getHosItems().get(row).getValueType())) {
                row++;
            }
            if (value != null && mHOSInfo != null && mHOSInfo.getHosItems() != null && row < mHOSInfo.getHosItems().size()) {
                LineItem item = mHOSInfo.getHosItems().get(row++);
                String text = PaycheckHelper.formatValue(item);
                Log.d(LOG_TAG, "Setting clock field to " + text);
                value.setText(text);
                v.invalidate();
            } else {
                Log.d(LOG_TAG, "Not updating LineItems");
            }
        }
        // Reposting here keeps the cycle running every 10000 ms until onPause removes the
        // callback.
        mHandler.removeCallbacks(mRefreshValues);
        mHandler.postDelayed(mRefreshValues, REFRESH_INTERVAL);
        Log.d(LOG_TAG, "SUPPORT_LOG: Finished refreshing clocks");
    }

    @Override
    public void updateStatus(Boolean running, HOSInfo info) {
        Log.d(LOG_TAG, "HOSFragment.updateStatus: " + running);
        if (info != null) {
            Log.d(LOG_TAG, "HOSInfo.State: " + info.getState());
        }
        if (info != null && info.getState() == HOSInfo.State.FAILED) {
            showErrorMessage();
        } else {
            mHOSInfo = info;
            mInMotionDetector.setHOS(info);
        }
        showItems();
    }

    /**
     * Chooses the clock source after a refresh. OpenCab HOS with a supporting provider asks for
     * clocks through an event. A url shows the offline panel. EXPIRED or FAILED shows the error
     * panel. Any other case leaves the current view as it is.
     */
    public void requestClocks(Boolean isProviderSupportsHOS) {
        // Activity or Context got destroyed. Will not request
        // clock information while missing context is present.
        // The function exits at this point to avoid continuing if the
        // activity has been destroyed after the API call returned.
        if (getActivity() == null || getContext() == null) {
            Log.d(LOG_TAG, "Activity or Context got destroyed. Will not request clock updates");
            return;
        }
        boolean isProviderHOS = isProviderSupportsHOS != null && isProviderSupportsHOS;
        Log.d(LOG_TAG, "requestClocks() call. isProviderSupportsHOS value is " + isProviderHOS);
        boolean isOpenCabHOS = mOpenCabManager.isOpenCabHOS();
        Log.d(LOG_TAG, "requestClocks() call. isOpenCabHOS value is " + isOpenCabHOS);

        // The report check runs on every refresh cycle, and its stored quiet period limits how
        // often a report goes out.
        validateOpenCabConfigAndSendReportIfNeeded(isProviderHOS);

        if (isOpenCabHOS && isProviderHOS) {
            Log.d(LOG_TAG, "SUPPORT_LOG: User has OpenCab HOS configuration and device has HOS provider available. Requesting clocks");

            // OpenCab HOS clocks are requested through the event bus.
            mEventBus.post(new RequestClocksEvent());
        } else if (mHOSInfo != null && mHOSInfo.url != null) {
            // No HOS running, so we have to tell them it's offline.
            Log.d(LOG_TAG, "HOS not running, show offline message...");
            Log.d(LOG_TAG, "SUPPORT_LOG: User has no OpenCab HOS configuration or device does not " +
                    "have HOS provider available. App will show offline message...");
            showOfflineMessage(getString(R.string.dashboard_hos_offline));
        } else if (mHOSInfo != null && (mHOSInfo.getState() == HOSInfo.State.EXPIRED || mHOSInfo.getState() == HOSInfo.State.FAILED)) {
            Log.d(LOG_TAG, "mHOSInfo is " + (mHOSInfo == null ? "null" : "not null"));
            Log.d(LOG_TAG, "mHOSInfo.getState() is " + mHOSInfo.getState());
            Log.d(LOG_TAG, "SUPPORT_LOG: User has no OpenCab HOS configuration or device dose not" +
                    " have HOS provider available. State is EXPIRED or FAILED. Showing error message.");
            showErrorMessage();
        } else {
            Log.d(LOG_TAG, "SUPPORT_LOG: Falling back to server clocks");
        }
    }

    // Called when the HOS service ends.
    public void serviceEnded() {
        showItems();
    }

    /**
     * Returns true only when overlays are already allowed. Otherwise it opens the overlay
     * permission screen for this package and returns false, so the caller does not start the
     * service yet.
     */
    public boolean checkPermission() {
        if (!Settings.canDrawOverlays(getActivity())) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName())),
                    ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if a request code is received that matches that we sent out
        if (ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE == requestCode) {
            // Whether the permission was granted is read from Settings.canDrawOverlays, not from
            // resultCode. If the user declined, the service stays stopped and the label is
            // unchanged.
            if (Settings.canDrawOverlays(getActivity())) {
                mApp.startHOSService();
                mButton.setText(getString(R.string.dashboard_hos_hide));
                Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_HOS_CLOCK_SHOW);
            }
        }
    }
}

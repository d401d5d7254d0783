/*
 * Shows an hours-of-service page in a WebView inside the drawer layout and connects it to the
 * app's event bus. onCreate inflates the layout, builds the WebView, picks the page through getUrl
 * and loads it. The WebViewClient then hides the progress bar and sets mLoaded. In logout mode it
 * runs the logout script and logs out; otherwise it runs the spinner script and asks for page
 * data. RequestClocksEvent and RequestDriverEvent later re-run that same page-data request, which
 * does nothing before a page has finished loading.
 */
package com.tordevio.app.geotab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.databinding.ActivityHosBinding;
import com.tordevio.app.geotab.event.ActiveDriverEvent;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.geotab.event.RequestDriverEvent;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.Telematics;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * The hours-of-service web page in the drawer screen. It loads the team driver's URL when one is
 * passed, else the driver status's HOS URL, else the identity's telematics URL; once loaded it runs
 * the status's spinner script and the telematics script, which report the active driver and the
 * clocks through WebAppInterface. With ARG_LOGOUT it loads the telematics logout page instead, runs
 * the status's logout script and then logs out of the app. Leaving the page returns to the
 * activity named by ARG_CALLING_ACTIVITY.
 */
public class HOSActivity extends InjectingActionBarDrawerActivity {

    private static final String LOG_TAG = "eleos.HOSActivity";

    /**
     * Intent extra holding an activity class name; onBackPressed uses it only once the WebView has
     * no history left.
     */
    public static final String ARG_CALLING_ACTIVITY = "ARG_CALLING_ACTIVITY";
    /**
     * Boolean extra, read once in onCreate into mLogout; it is false when absent.
     */
    public static final String ARG_LOGOUT = "ARG_LOGOUT";
    /**
     * String extra that wins over the status and telematics HOS URLs, but it is ignored in logout
     * mode because getUrl checks mLogout first.
     */
    public static final String ARG_TEAM_URL = "ARG_TEAM_URL";

    /**
     * Name under which the page's scripts reach WebAppInterface.
     */
    static final String JAVASCRIPT_INTERFACE = "Android";

    /**
     * Set by the injection in onCreate; supplies the latest HOSInfo, which is read both to choose
     * the URL and for the scripts run when a page finishes.
     */
    @Inject
    protected InMotionDetector mInMotionDetector;

    protected ActivityHosBinding mBinding;
    /**
     * Built in code by initWebView rather than inflated, then added to hosContainer.
     */
    protected WebView mWebView;
    protected boolean mLogout;
    /**
     * Set on the first finished page and never cleared, so later request events keep running the
     * telematics script even while another page loads.
     */
    protected boolean mLoaded;

    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return mBinding.drawerLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

        mBinding = ActivityHosBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // Must be read before getUrl and before any page can finish, since both branch on it.
        mLogout = getIntent().getBooleanExtra(ARG_LOGOUT, false);

        // Needs mBinding, so it must follow the inflate.
        initWebView();
        if (savedInstanceState == null) {
            setupNavigationDrawer();
        }

        String url = getUrl();
        Log.d(LOG_TAG, "Loading HOS (logout: " + mLogout + "): " + url);
        // With no page, the error text is shown; in logout mode the app logout still runs, so the
        // driver is signed out and the screen closes without a telematics logout page.
        if (url == null) {
            showError(getString(R.string.dashboard_hos_empty));
            if (mLogout) {
                logout();
            }
        } else {
            // Starts the onPageStarted then onPageFinished sequence handled by the client set in
            // initWebView.
            mWebView.loadUrl(url);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // JavaScript and DOM storage let the page and the scripts run through runScript work; the
        // scripts answer through the interface added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Exposed to the page's scripts under JAVASCRIPT_INTERFACE; onDestroy removes it before
        // destroying the WebView.
        mWebView.addJavascriptInterface(new WebAppInterface(this), JAVASCRIPT_INTERFACE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page shows the progress bar and hides any error left from an earlier
                // load.
                mBinding.hosProgress.setVisibility(View.VISIBLE);
                mBinding.hosError.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(LOG_TAG, "Page finished: " + url);
                mBinding.hosProgress.setVisibility(View.GONE);
                // Runs after every finished page, including navigations inside the page, so the
                // scripts below run again each time.
                mLoaded = true;
                if (mLogout) {
                    HOSInfo hos = mInMotionDetector.getHOS();
                    // hos is null until a status has arrived, and runScript skips a null script.
                    // The logout script is only queued before logout() finishes the screen.
                    runScript(hos != null ? hos.logoutJavascript : null);
                    logout();
                } else {
                    HOSInfo hos = mInMotionDetector.getHOS();
                    // The spinner script runs before requestPageData, which adds the telematics
                    // script only when the identity's excludeHOS holds.
                    runScript(hos != null ? hos.spinnerJavascript : null);
                    requestPageData();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the progress bar and shows the WebView's error description; the page
                // content is left as it is.
                Log.d(LOG_TAG, "onReceivedError(): " + errorCode + ", " + description);
                mBinding.hosProgress.setVisibility(View.GONE);
                showError(description);
            }
        });
        mBinding.hosContainer.addView(mWebView);
    }

    /**
     * The page to load for this start, or null when there is none.
     */
    protected String getUrl() {
        Authentication auth = Prefs.getIdentity(this);
        Telematics telematics = auth != null ? auth.getTelematics() : null;
        // In logout mode, the credentialed logout URL is preferred. For example, if
        // logoutUrlWithCredentials is null, logoutUrlWithoutCredentials is used; if both are null,
        // onCreate gets null and shows the error.
        if (mLogout) {
            if (telematics == null) {
                return null;
            }
            return telematics.logoutUrlWithCredentials != null
                    ? telematics.logoutUrlWithCredentials : telematics.logoutUrlWithoutCredentials;
        }
        // Outside logout mode, the order is the team URL, then the status's hos.url, then the
        // identity's hoursOfServiceUrl, else null.
        String teamUrl = getIntent().getStringExtra(ARG_TEAM_URL);
        if (teamUrl != null) {
            return teamUrl;
        }
        HOSInfo hos = mInMotionDetector.getHOS();
        if (hos != null && hos.url != null) {
            return hos.url;
        }
        return telematics != null ? telematics.hoursOfServiceUrl : null;
    }

    /**
     * Runs the telematics script, which answers through WebAppInterface with the active driver
     * and the clocks.
     */
    protected void requestPageData() {
        Authentication auth = Prefs.getIdentity(this);
        // Skips before the first finished page, in logout mode, with no identity, or when
        // excludeHOS is false.
        if (mLoaded && !mLogout && auth != null && auth.excludeHOS()) {
            runScript(auth.getTelematics().hoursOfServiceJavascript);
        }
    }

    protected void runScript(String script) {
        // Null and empty scripts are skipped, so callers can pass fields that are unset.
        if (script != null && script.length() > 0) {
            // The null callback discards the script's result; answers come only through the
            // JavaScript interface.
            mWebView.evaluateJavascript(script, null);
        }
    }

    protected void showError(String message) {
        mBinding.hosError.setText(message);
        mBinding.hosError.setVisibility(View.VISIBLE);
    }

    /**
     * The telematics page is logged out, so the app's own logout does not hand over to it again.
     */
    protected void logout() {
        LogoutEvent event = new LogoutEvent();
        // False tells the logout handling that the telematics side is already logged out.
        event.setExternalLogout(false);
        mEventBus.post(event);
        // Finishing after posting the event closes this screen whether or not the page's logout
        // script has completed.
        finish();
    }

    /**
     * Both request events run the same script, whose answer covers the driver and the clocks.
     */
    public void onEventMainThread(RequestClocksEvent event) {
        requestPageData();
    }

    public void onEventMainThread(RequestDriverEvent event) {
        requestPageData();
    }

    public void onEventMainThread(ActiveDriverEvent event) {
        // A null name leaves the current title as it is.
        if (event.getName() != null) {
            setTitle(event.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // On a phone with the drawer open, back goes to the base class first.
        if (mDrawerLayout != null && !mIsTablet && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            super.onBackPressed();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (getIntent().getStringExtra(ARG_CALLING_ACTIVITY) != null) {
            // Back goes to the calling screen, clearing what was opened over it (the team login).
            Intent intent = new Intent();
            intent.setClassName(this, getIntent().getStringExtra(ARG_CALLING_ACTIVITY));
            // CLEAR_TOP drops the activities above an existing instance of the calling screen, and
            // SINGLE_TOP hands the intent to that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // mWebView is null only if onCreate stopped before initWebView.
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JAVASCRIPT_INTERFACE);
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Hosts one WebView inside a navigation-drawer activity and loads a URL from the launching intent,
 * rebuilt from its data URI or taken from the url extra. onCreate injects dependencies, then
 * initWebView configures the WebView, chrome client and download listener and loads the page by
 * GET with optional auth headers or by POST. The inner web view client shows a progress dialog
 * during loads, records each finished URL in preferences and in lastLoadedUrl, and reports
 * idleness to Espresso. lastLoadedUrl travels through the saved-instance bundle so a recreated
 * activity returns to the page the user had reached. Location prompts from pages are answered
 * through the runtime permission flow.
 */
package com.tordevio.app.web;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.espresso.IdlingResource;

import com.tordevio.app.InjectingActionBarDrawerActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.ColoredProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class WebActivity extends InjectingActionBarDrawerActivity {
    /**
     * Boolean extra; when it is true and the method extra is GET, getHeaders adds an Authorization
     * header built from the stored identity's web token.
     */
    public static String AUTHENTICATE_EXTRA = "authenticate";
    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";

    /**
     * String extra holding the page URL, used only when the intent carries no data URI.
     */
    public static String URL_EXTRA = "url";

    /*
     * Str to hold HTTP method type (GET/POST)
     */
    public static String METHOD_EXTRA = "method";

    /**
     * String extra; the value "pdf" makes loadUrl wrap the target in an embedded online document
     * viewer URL instead of loading it directly.
     */
    public static String MEDIA_TYPE = "media_type";

    /**
     * Boolean extra; when true, the title of each finished page becomes the activity title.
     */
    public static String LOAD_TITLE_EXTRA = "load_title";

    private static final String LOG_TAG = WebActivity.class.getName();

    protected WebView view;
    protected ViewGroup webViewPlaceholder;
    protected ViewGroup videoViewPlaceholder;

    protected ColoredProgressDialog progressDialog = null;
    protected VideoEnabledWebChromeClient chromeClient;
    protected WebViewClient mWebViewClient;
    /**
     * URL of the last page recorded by saveCurrentUrl; it is saved in the instance bundle and
     * compared with the intent URL when the activity is recreated.
     */
    protected String lastLoadedUrl = null;

    protected static String LAST_LOADED_URL_KEY = "last_loaded_url";
    /**
     * Request code that links the location permission request to onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 2222;
    /**
     * Pending geolocation prompt, held from onGeolocationPermissionsShowPrompt until the
     * permission result arrives, so the page's callback can be answered then.
     */
    protected String mGeoLocationRequestOrigin;
    protected GeolocationPermissions.Callback mGeoLocationCallback;

    @Inject
    protected IConfig mConfig;

    @Inject
    protected SessionManager mSessionManager;

    @Override
    protected DrawerLayout getDrawerLayoutView() {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((InjectingApplication) getApplicationContext())
                .getAppComponent()
                .inject(this);

        // Injection has to run before initWebView, because initWebView logs with mConfig.getTag()
        // and the web client reads mConfig.
        setContentView(R.layout.activity_web);
        initWebView(savedInstanceState);

        // The drawer is set up only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            setupNavigationDrawer();
        }
    }

    /**
     * Parent layout that receives the full-screen placeholder next to the WebView container.
     */
    protected ViewGroup getTopLayout() {
        return (ViewGroup) findViewById(R.id.webActivityLayout);
    }

    protected String getIntentUrl() {
        Intent i = getIntent();
        String pdfUrl = null;
        // Returns null when the intent has neither a data URI nor the url extra.
        if (getIntent().getData() != null) {
            Uri data = getIntent().getData();
            Log.d(LOG_TAG, "WebActivity got URL via intent: " + data.toString());

            // Rebuild the URL: the intent's host becomes the scheme, the first path segment the authority
            String intentPDFScheme = data.getHost();
            // With no path segments the authority is null, so the rebuilt URL has a scheme but no
            // host.
            String intentPDFAuthority = data.getPathSegments().isEmpty() ? null : data.getPathSegments().get(0);
            String intentPDFEncodedQuery = data.getEncodedQuery();
            String intentPDFEncodedFragment = data.getEncodedFragment();

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(intentPDFScheme);
            builder.authority(intentPDFAuthority);
            // Starts at 1 because segment 0 was already used as the authority.
            for (int x = 1; x < data.getPathSegments().size(); x++) {
                builder.appendPath(data.getPathSegments().get(x));
            }
            builder.encodedQuery(intentPDFEncodedQuery);
            // The portal token is appended after the original query; without an identity or custom
            // data, the URL is built without it.
            Authentication authentication = Prefs.getIdentity(this);
            if (authentication != null && authentication.getCustom() != null) {
                if (authentication.getCustom().get("portal_token") != null) {
                    builder.appendQueryParameter("id", authentication.getCustom().get("portal_token").getAsString());
                }
            }
            builder.encodedFragment(intentPDFEncodedFragment);
            return builder.build().toString();
        } else {
            pdfUrl = i.getStringExtra(URL_EXTRA);
        }
        return pdfUrl;
    }

    protected String getLastUrlKey() {
        String url = getIntentUrl();

        // Example key: PREF_LAST_WEB_URL: followed by the intent URL, or only the prefix when that
        // URL is null. Because getIntentUrl may append the current portal token, the key also
        // changes when the token does.
        return "PREF_LAST_WEB_URL:" + (url == null ? "" : url);
    }

    protected void initWebView(Bundle savedInstanceState) {
        Log.d(mConfig.getTag(), "initWebView()");
        webViewPlaceholder = (ViewGroup) findViewById(R.id.webViewContainer);
        // The WebView is built and configured only when none exists yet; the attach steps after
        // this block run either way.
        if (view == null) {
            Log.d(LOG_TAG, "initWebView: creating new webview.");

            this.view = new WebView(this);

            // Hidden black container that fills its parent and is handed to the chrome client
            // together with the WebView container; it is added to the top layout at the end of
            // this method.
            videoViewPlaceholder = new FrameLayout(this);
            videoViewPlaceholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoViewPlaceholder.setVisibility(View.GONE);
            videoViewPlaceholder.setBackgroundColor(Color.BLACK);

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Kept in a field so getWebViewClient can expose it; the same object also serves as an
            // Espresso idling resource.
            this.mWebViewClient = new WebActivityWebViewClient();
            view.setWebViewClient(mWebViewClient);

            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setPluginState(WebSettings.PluginState.ON);
            view.getSettings().setBuiltInZoomControls(true);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            view.getSettings().setDatabaseEnabled(true);
            view.getSettings().setDomStorageEnabled(true);

            /*
             * Required to support using native prompts through JavaScript's Navigator API
             */
            view.getSettings().setGeolocationEnabled(true);
            chromeClient = new VideoEnabledWebChromeClient(this, webViewPlaceholder, videoViewPlaceholder) {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Without fine location permission, the origin and callback are kept in fields
                    // and answered later in onRequestPermissionsResult. With the permission, the
                    // origin is allowed at once, and retain false means the WebView does not
                    // remember the grant.
                    if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        mGeoLocationRequestOrigin = origin;
                        mGeoLocationCallback = callback;
                        ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                    } else {
                        callback.invoke(origin, true, false);
                    }
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.d(LOG_TAG, "JS CONSOLE: " + consoleMessage.message());
                    // Returning true marks the message as handled, so it goes only to this log
                    // line.
                    return true;
                }
            };
            view.setWebChromeClient(chromeClient);

            // Removes any JavaScript interfaces registered under these names, so pages cannot call
            // them.
            view.removeJavascriptInterface("searchBoxJavaBridge_");
            view.removeJavascriptInterface("accessibility");
            view.removeJavascriptInterface("accessibilityTraversal");

            String url = getIntentUrl();

            // Content types the download listener handles, each given as a label, a MIME type and
            // a file extension.
            BrowserDownloadListener.DownloadType[] downloadTypes = {
                new BrowserDownloadListener.DownloadType("PDF", "application/pdf", "pdf"),
                new BrowserDownloadListener.DownloadType("TIFF", "image/tiff", "tif")
            };

            // Auth headers reach the download listener only for URLs that begin with https in any
            // letter case; http or null URLs give null headers.
            Map<String, String> headers = url != null && url.toLowerCase().startsWith("https") ? getHeaders() : null;

            view.setDownloadListener(new BrowserDownloadListener(downloadTypes, this, headers, url));

            // On recreation, lastLoadedUrl comes from the bundle written by onSaveInstanceState;
            // on a fresh start it is cleared.
            if (savedInstanceState != null) {
                lastLoadedUrl = savedInstanceState.getString(LAST_LOADED_URL_KEY);
            } else {
                lastLoadedUrl = null;
            }

            // If the user had moved to a page other than the intent URL, the WebView history is
            // restored and that page is reloaded plainly, without the intent's method or headers.
            // Otherwise the intent URL goes through loadUrl.
            if (savedInstanceState != null && lastLoadedUrl != null && !lastLoadedUrl.equals(url)) {
                view.restoreState(savedInstanceState);
                view.loadUrl(lastLoadedUrl);
            } else {
                loadUrl(url);
            }
        }

        WebUtil.handleHardwareAcceleration(view);

        // The WebView is attached to its container, and the placeholder to the top layout, every
        // time this runs, including when the view already existed.
        webViewPlaceholder.addView(view);
        Log.d(LOG_TAG, "Adding video placeholder view.");
        getTopLayout().addView(videoViewPlaceholder);
        Log.d(LOG_TAG, "Added video placeholder view.");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (view != null) {
            // The WebView is taken out of its container before it is destroyed, then nulled so
            // later code sees it as gone.
            webViewPlaceholder.removeView(view);
            view.destroy();
            view = null;
        }
        super.onDestroy();
    }

    public WebView getView() {
        return view;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the chrome client. If the client does not consume it, the WebView
        // steps back through its history, and only with no history left does the activity handle
        // back normally.
        if(chromeClient == null || !chromeClient.onBackPressed()) {
            if (view.canGoBack()) {
                view.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web, menu);
        // Back and forward are enabled from the WebView history; onPageFinished invalidates the
        // menu, so onPrepareOptionsMenu refreshes them after each load.
        menu.findItem(R.id.action_back).setEnabled(view.canGoBack());
        menu.findItem(R.id.action_forward).setEnabled(view.canGoForward());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_back).setEnabled(view.canGoBack());
        menu.findItem(R.id.action_forward).setEnabled(view.canGoForward());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_back) {
            view.goBack();
            return true;
        } else if (itemId == R.id.action_forward) {
            view.goForward();
            return true;
        } else if (itemId == R.id.action_home) {
            goHome();
            return true;
        } else if (itemId == R.id.action_print) {
            print();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView history plus lastLoadedUrl; initWebView reads both when the activity
        // is recreated.
        view.saveState(outState);
        outState.putString(LAST_LOADED_URL_KEY, lastLoadedUrl);

        if(chromeClient != null)
        {
            chromeClient.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        view.restoreState(savedInstanceState);
    }

    private void loadUrl(String url) {
        // A pdf media type puts the raw URL after the viewer prefix without encoding it as a query
        // value.
        if (getIntent().hasExtra(MEDIA_TYPE)) {
            if (getIntent().getStringExtra(MEDIA_TYPE).equals("pdf")) {
                url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
            }
        }
        // Only an explicit GET method extra loads with GET; a missing extra or any other value
        // posts to the URL with an empty body.
        if (getIntent().hasExtra(METHOD_EXTRA) && getIntent().getStringExtra(METHOD_EXTRA).equals(METHOD_GET)) {
            Map<String, String> extraHeaders = getHeaders();
            if (extraHeaders != null) {
                view.loadUrl(url, extraHeaders);
            } else {
                view.loadUrl(url);
            }
        } else { // METHOD_POST to be default
            Log.d(LOG_TAG, "Posting to URL: " + url);
            view.postUrl(url, "".getBytes());
        }
    }

    protected void goHome() {
        // Clears both the in-memory and the stored last URL before reloading the intent URL, so a
        // later recreation does not return to the previous page.
        lastLoadedUrl = null;
        Prefs.remove(this, getLastUrlKey());
        loadUrl(getIntentUrl());
    }

    protected Map<String, String> getHeaders() {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        boolean shouldAuthenticate =
            getIntent().hasExtra(AUTHENTICATE_EXTRA) &&
            getIntent().getBooleanExtra(AUTHENTICATE_EXTRA, false);

        // Only GET requests carry the authorization header
        if (getIntent().hasExtra(METHOD_EXTRA) && getIntent().getStringExtra(METHOD_EXTRA).equals(METHOD_GET)) {
            Authentication auth = Prefs.getIdentity(this);
            if (shouldAuthenticate && auth != null) {
                String value = "Token token=" + auth.getWebToken();
                extraHeaders.put("Authorization", value);
            }
        }

        // When no header applies, for example for POST or when no identity is stored, the result
        // is an empty map rather than null.
        return extraHeaders;
    }

    /**
     * Reads a bundled asset as UTF-8 text; on an IOException it prints the stack trace and returns
     * an empty string.
     */
    private String readAssetFileAsString(String fileName) {
        String string = "";

        try {
            InputStream is = this.getAssets().open(fileName);

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            string = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return string;
    }

    private void print() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // The job is named after the app name resource and printed with default attributes; the
        // analytics event is logged after the job is handed to the print manager.
        String jobName = getString(R.string.app_name) + " Print Job";
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        Analytics.logEvent(Analytics.WebEvent.WEB_PRINT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Other request codes are ignored. An empty result array counts as denied, and the pending
        // callback is answered in both cases without remembering the decision.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(LOG_TAG, "Location permission granted.");
                mGeoLocationCallback.invoke(mGeoLocationRequestOrigin, true, false);
            } else {
                Log.d(LOG_TAG, "Location permission denied.");
                mGeoLocationCallback.invoke(mGeoLocationRequestOrigin, false, false);
            }
        }
    }

    /**
     * Web view client that drives the progress dialog, records visited URLs and acts as an
     * Espresso idling resource that becomes idle after the first finished page load.
     */
    public class WebActivityWebViewClient extends WebViewClient implements IdlingResource {
        /**
         * Set on the first finished load and never reset, so later navigations do not make the
         * resource busy again, and cancelling the dialog no longer triggers back.
         */
        private boolean mHasLoaded = false;
        private ResourceCallback mCallback;

        public WebActivityWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView v, String url, Bitmap favicon) {
            super.onPageStarted(v, url, favicon);

            Log.d(LOG_TAG, "Page load started: " + url);

            // Shows a cancelable dialog only if none is open, so repeated page starts do not stack
            // dialogs; failures while showing it are logged rather than thrown.
            if (progressDialog == null) {
                try {
                    progressDialog = ColoredProgressDialog.show(WebActivity.this, "Loading", "Loading...", true, true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling before any page has finished loading acts like pressing
                            // back, which leaves the activity when there is no history.
                            if (!mHasLoaded) {
                                onBackPressed();
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w(LOG_TAG, "Error showing dialog: " + e.getMessage());
                }
            }
        }

        @Override
        public void onPageFinished(WebView v, String url) {
            super.onPageFinished(v, url);
            // The page title replaces the activity title only when the load-title extra is present
            // and true.
            if (getIntent().hasExtra(LOAD_TITLE_EXTRA) && getIntent().getBooleanExtra(LOAD_TITLE_EXTRA, false)) {
                setTitle(v.getTitle());
            }
            // Refreshes back and forward enablement, then records the URL before the dialog is
            // dismissed.
            supportInvalidateOptionsMenu();
            saveCurrentUrl();

            Log.d(LOG_TAG, "Page load finished: " + url);
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    Log.i(LOG_TAG, "Error dismissing progress dialog: " + e.getMessage(), e);
                }
            }

            // Notifies a registered Espresso callback that the load has finished.
            if (mCallback != null) {
                mCallback.onTransitionToIdle();
            }
            mHasLoaded = true;
        }

        /**
         * Stores the WebView's current URL both in preferences under getLastUrlKey and in
         * lastLoadedUrl, which onSaveInstanceState persists.
         */
        public void saveCurrentUrl() {
            String currentUrl = view.getUrl();
            Log.v(LOG_TAG, "Saving current URL: " + currentUrl + " to pref " + getLastUrlKey());
            Prefs.putString(WebActivity.this, getLastUrlKey(), currentUrl);
            lastLoadedUrl = currentUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-HTTP links and the login page are handed to an external activity
            String fbLoginUrl = mConfig.getDriveAxleBaseUrl() + "/login";
            // Example: a mailto: or tel: link, or any URL containing the configured base URL
            // followed by /login, is opened through ACTION_VIEW. Returning true keeps the WebView
            // from loading it, even when no activity can handle it.
            if (!(url.startsWith("http:") || url.startsWith("https:")) || url.contains(fbLoginUrl)) {
                Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                );

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Log.d(LOG_TAG, "No Intent available to handle action");
                }
                return true;
            }

            // For ordinary http or https links, the URL of the current page, not the new one, is
            // saved before returning false, which lets the WebView load the link itself.
            saveCurrentUrl();
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(LOG_TAG, "onReceivedError(): " + errorCode + ", " + description);
            // Any error code other than -1 replaces the page with the bundled error.html, with the
            // asset folder as base URL so its relative references resolve there.
            if (errorCode != -1) {
                view.loadDataWithBaseURL("file:///android_asset/",
                    readAssetFileAsString("error.html"), "text/html", null, null);
            }
        }

        @Override
        public boolean isIdleNow() {
            return mHasLoaded;
        }

        @Override
        public void registerIdleTransitionCallback(ResourceCallback callback) {
            mCallback = callback;
        }

        @Override
        public String getName() {
            return "WebActivityWebViewClient";
        }

    }

}

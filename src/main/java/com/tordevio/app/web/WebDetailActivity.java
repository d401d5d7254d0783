/*
 * Shows one web page in an in-app WebView, with a print action in the action bar. The URL and
 * title come from the launching intent. onCreate injects dependencies, then initWebView builds and
 * configures the WebView once, and loadUrl starts the load, sending PDF links through an embedded
 * Google Drive viewer when the intent's media type says pdf. The inner WebActivityWebViewClient
 * shares state with the activity: it shows a loading dialog when a page starts, and on finish it
 * either dismisses the dialog or reloads a PDF that never started. It also passes non-web links
 * and login links to other apps. Analytics events are logged only when the intent flags a
 * login-help page.
 */
package com.tordevio.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordevio.app.InjectingActionBarMotionActivity;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.tordevio.sdk.util.view.ColoredProgressDialog;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class WebDetailActivity extends InjectingActionBarMotionActivity {

  // Log variables
  private static final String LOG_TAG =
      WebDetailActivity.class.getCanonicalName();
  /**
   * Intent extra key. Its value, compared against "pdf" ignoring case, decides both whether the
   * viewer is used and whether the print item is hidden.
   */
  public static String MEDIA_TYPE = "media_type";
  public static String METHOD_GET = "GET";

  public static String URL_EXTRA = "url";
  public static String PAGE_TITLE_EXTRA = "page_title";

  @Inject
  protected EventBus
      mEventBus;
  @Inject
  protected AnalyticsWrapper mAnalyticsWrapper;

  protected ViewGroup webViewPlaceholder;

  protected WebView view;
  protected WebViewClient mWebViewClient;
  protected ColoredProgressDialog progressDialog = null;
  protected boolean mPageStarted = false; // Is the web-view started? If not, reload it.

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);

    this.setContentView(R.layout.activity_web_detail);
    // The content view must be set first, because initWebView looks up webViewContainer in this
    // layout.
    this.initWebView(savedInstanceState);

    getSupportActionBar()
        .setDisplayHomeAsUpEnabled(true);
    getSupportActionBar()
        .setHomeButtonEnabled(true);

    // Display the page title
    setTitle(getIntent()
               .getStringExtra(PAGE_TITLE_EXTRA));
  }

  @Override
  public void onBackPressed() {
    // Logs before the activity finishes. The action bar home button calls super.onBackPressed
    // directly and so logs nothing.
    handleBackButtonAnalytics();
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    // The WebView is removed from its container before destroy, then the field is nulled so later
    // code cannot touch the destroyed view.
    if (this.view != null) {
      this.webViewPlaceholder.removeView(this.view);
      this.view.destroy();
      this.view = null;
    }
    super.onDestroy();
  }

  /**
   * Creates the WebView only when the field is null, so a second call on the same instance neither
   * rebuilds the view nor reloads the URL. savedInstanceState is not read.
   */
  protected void initWebView(Bundle savedInstanceState) {

    Log.d(LOG_TAG, "initWebView()");

    this.webViewPlaceholder = (ViewGroup) findViewById(R.id.webViewContainer);
    if (this.view == null) {
      Log.d(LOG_TAG, "initWebView: creating new webview.");
      this.view = new WebView(this);
      this.view.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.mWebViewClient = new WebActivityWebViewClient();
      this.view.setWebViewClient(this.mWebViewClient);
      this.view.getSettings()
          .setJavaScriptEnabled(true);
      this.view.getSettings()
          .setPluginState(WebSettings.PluginState.ON);
      this.view.getSettings()
          .setBuiltInZoomControls(true);
      this.view.getSettings()
          .setLoadWithOverviewMode(true);
      this.view.getSettings()
          .setUseWideViewPort(true);
      this.view.getSettings()
          .setJavaScriptCanOpenWindowsAutomatically(true);
      this.view.getSettings()
          .setDatabaseEnabled(true);
      this.view.getSettings().setDomStorageEnabled(true);

      // Remove the JavaScript interfaces the system may expose
      this.view.removeJavascriptInterface("searchBoxJavaBridge_");
      this.view.removeJavascriptInterface("accessibility");
      this.view.removeJavascriptInterface("accessibilityTraversal");

      WebUtil.handleHardwareAcceleration(view);

      this.webViewPlaceholder.addView(this.view);

      // Load the URL
      String url = getIntent()
          .getStringExtra(URL_EXTRA);

      // loadUrl resets mPageStarted and may rewrite the URL for PDFs before loading.
      this.loadUrl(url);
    }
  }


  public WebView getView() {
    return this.view;
  }

  public WebViewClient getWebViewClient() {
    return this.mWebViewClient;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.web_detail, menu);
    
    // Look up if the supplied URL is a PDF and hide the print menu option
    if (getIntent()
            .hasExtra(MEDIA_TYPE)?
            getIntent().getStringExtra(MEDIA_TYPE).equalsIgnoreCase("pdf") : false) {
      // The link shared was a PDF
      MenuItem printItem = menu.findItem(R.id.action_print);
      // The menu is rebuilt on every page finish through supportInvalidateOptionsMenu, so this
      // check runs again each time.
      if (printItem != null) {
        printItem.setVisible(false);
      }
    }
    
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Calls the superclass directly, skipping handleBackButtonAnalytics, and consumes the event.
      super.onBackPressed();
      return true;
    }
    // After starting the print job, control falls through to the superclass call, so that call
    // supplies the return value.
    if (id == R.id.action_print) {
      this.handleActionButtonAnalytics();
      this.print();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Both tracking helpers are gated by the boolean TRACK_LOGIN_HELP extra, which counts as false
   * when absent.
   */
  private void handleBackButtonAnalytics() {
    // Track back button tapped
    if (getIntent()
            .getBooleanExtra("TRACK_LOGIN_HELP", false)) {
      mAnalyticsWrapper
          .logEvent(Analytics.LoginHelpEvent.LOGIN_HELP_PAGE_BACK_TAP);
      Log.d(LOG_TAG, "handleBackButtonTapped");
    }
  }

  private void handleActionButtonAnalytics() {
    // Track action button tapped
    if (getIntent()
            .getBooleanExtra("TRACK_LOGIN_HELP", false)) {
      mAnalyticsWrapper
          .logEvent(Analytics.LoginHelpEvent.LOGIN_HELP_PAGE_ACTION_TAP);
      Log.d(LOG_TAG, "handleActionButtonTapped");
    }
  }

  private void loadUrl(String url) {
    Log.d(LOG_TAG, "loadUrl: " + url);
    // Cleared before each load so that onPageFinished can tell whether onPageStarted fired for
    // this load.
    this.mPageStarted = false;
    if(isPdf(url)) {
      // Show PDFs through the Google Drive viewer
      url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
    }
    this.view
            .loadUrl(url);
  }

  /**
   * The url argument is not consulted. The result depends only on the media_type extra being
   * non-null and equal to "pdf" ignoring case, so every URL this activity loads gets the same
   * answer.
   */
  public boolean isPdf(String url) {
    // We never peeked at the content-type, but if shared or linked to as a PDF
    // It is safe to assume the intent was for PDF only
    return getIntent()
            .hasExtra(MEDIA_TYPE) && getIntent()
            .getStringExtra(MEDIA_TYPE) != null &&
            getIntent()
                    .getStringExtra(MEDIA_TYPE).equalsIgnoreCase("pdf");
  }

  private void print() {
    // Get a PrintManager instance
    PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
    // The same name labels both the adapter's document and the print job.
    String jobName = this.getString(R.string.app_name) + " Print Job";

    // Get a print adapter instance
    PrintDocumentAdapter printAdapter = this.view.createPrintDocumentAdapter(jobName);

    // Create a print job with name and adapter instance
    printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    
    // Log the analytics event
    Analytics.logEvent(Analytics.WebEvent.WEB_PRINT);
  }

  public class WebActivityWebViewClient extends WebViewClient {

    /**
     * Becomes true at the first onPageFinished and stays true, so cancelling a later dialog no
     * longer leaves the activity.
     */
    private boolean mHasLoaded = false;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      Log.d(LOG_TAG, "Page load started: " + url);
      WebDetailActivity.this.mPageStarted = true;

      // Repeated start events while a dialog is showing reuse it instead of stacking new ones.
      if (WebDetailActivity.this.progressDialog == null) {
        // If showing the dialog throws, the error is logged and progressDialog stays null, so the
        // load continues without a dialog.
        try {
          WebDetailActivity.this.progressDialog = ColoredProgressDialog
              .show(WebDetailActivity.this, "Loading", "Loading...", true, true);
          WebDetailActivity.this.progressDialog
              .setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                  // Cancelling before any page has finished counts as back: the screen closes, and
                  // back analytics are logged when tracking is on.
                  if (!WebActivityWebViewClient.this.mHasLoaded) {
                    WebDetailActivity.this.onBackPressed();
                  }
                }
              });
        } catch (Exception e) {
          Log.w(LOG_TAG, "Error showing progress dialog: " + e.getMessage());
        }
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Rebuilding the menu runs onCreateOptionsMenu again, including the PDF check on the print
      // item.
      WebDetailActivity.this.supportInvalidateOptionsMenu(); // Refresh the options menu
      Log.d(LOG_TAG, "Page load finished: " + url);
          // The checks run in order. A showing dialog is dismissed. Otherwise, if no start event
          // came since loadUrl and the intent marks a PDF, the page is reloaded. Otherwise only a
          // log line is written.
          if (WebDetailActivity.this.progressDialog != null) {
            try {
              WebDetailActivity.this.progressDialog.dismiss();
              WebDetailActivity.this.progressDialog = null;
            } catch (Exception e) {
              Log.i(LOG_TAG, "Error dismissing progress dialog: " + e
                  .getMessage(), e);
            }
          } else if (mPageStarted == false && WebDetailActivity.this.isPdf(url)) {
            // A PDF finished without a page start event; reload it.
            Log.i(LOG_TAG, "Page never started, trigger reload");
            view.reload();
          } else {
            Log.d(LOG_TAG, "Progress dialog is null");
          }
        // Set on every finish, including the reload branch.
        mHasLoaded = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      Log.w(LOG_TAG, "onReceivedError: " + error.getDescription());
    }

    @Override
    public void onReceivedHttpError(WebView view,
            WebResourceRequest request,
            WebResourceResponse errorResponse) {
      Log.d(LOG_TAG, "onReceivedHttpError()");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Hand non-web links and the login page to other apps
      String baseUrl = mConfig.getDriveAxleBaseUrl();
      String loginUrl = baseUrl + "/login";
      if ((url.startsWith("http:") || url.startsWith("https:")) && !url.contains(loginUrl)) {
        return false;
      }

      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // Starts the intent only if some activity resolves it. Either way true is returned, so the
      // WebView never loads the URL itself.
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(intent);
      } else { 
        Log.d(LOG_TAG, "No Intent available to handle action");
      }

      return true;
    }
  }
}

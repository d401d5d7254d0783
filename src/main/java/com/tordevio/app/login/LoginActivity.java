/*
 * Runs the sign-in screen. On launch it does one of three things: it redeems a login ticket taken
 * from the intent, it goes straight to the dashboard for a stored identity, or it loads the app
 * configuration and then shows a LoginFragment built from that configuration. Results come back as
 * EventBus events to the onEvent overloads, so the activity registers in onCreate and unregisters
 * in onDestroy. Success opens DashboardActivity for a result. Team-login success hands off to an
 * hours-of-service screen or an external action. Failures show alerts and stop the fragment's
 * progress, and the fragment is looked up again by its tag on each use.
 */
package com.tordevio.app.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;

import com.tordevio.app.Application;
import com.tordevio.app.LoginTicketHandler;
import com.tordevio.app.ModalActionRequestOverlayActivity;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.SessionEventListener;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.geotab.HOSActivity;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.push.MessageSubscriptionManager;
import com.tordevio.app.web.WebDetailActivity;
import com.tordevio.sdk.auth.AppConfig;
import com.tordevio.sdk.auth.AppConfigManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.AppConfigFailedEvent;
import com.tordevio.sdk.auth.event.AppConfigLoadedEvent;
import com.tordevio.sdk.auth.event.LoginFailedEvent;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.auth.event.TeamLoginSucceededEvent;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.SimpleAlert;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import javax.inject.Inject;

public class LoginActivity extends ModalActionRequestOverlayActivity {

  /**
   * Boolean intent extra; when true, startNextActivity finishes this activity right after
   * launching the dashboard.
   */
  public static final String ARG_FINISH = "finish";

  /**
   * String intent extra shown once in an alert, only on a fresh create (no saved state) and only
   * when no identity is stored.
   */
  public static final String ARG_MESSAGE = "ARG_MESSAGE";
  /**
   * Only the presence of this extra is checked, not its value; it forces a config load and makes
   * back press fall through to the default behaviour.
   */
  public static final String ARG_TEAM_LOGIN = "ARG_TEAM_LOGIN";

  /**
   * Bundle extra copied into mUtmParams and passed on to LoginFragment.newInstance when the config
   * arrives.
   */
  public static final String UTM_PARAMS_EXTRA = "UTM_PARAMS_EXTRA";

  private final static String LOG_TAG = LoginActivity.class.getName();

  protected final static String TAG_LOGIN_FRAGMENT = "TAG_LOGIN_FRAGMENT";

  /**
   * Request code for the dashboard launch; onActivityResult finishes this activity when that
   * request returns RESULT_CANCELED.
   */
  protected final static int START_DASHBOARD = 10;

  @Inject protected AppConfigManager mAppConfigManager;
  @Inject protected AuthManager mAuth;
  @Inject protected IConfig mConfig;
  @Inject protected AnalyticsWrapper mAnalyticsWrapper;
  /**
   * Lazy, so OpenCabManager is only obtained when the team-login handler first calls get().
   */
  @Inject protected Lazy<OpenCabManager> mOpenCabManager;

  /**
   * Stays null until AppConfigLoadedEvent; LoginFailedEvent treats null as a sign that the config
   * must be fetched again.
   */
  protected AppConfig mAppConfig;
  protected Bundle mUtmParams = null;

  protected View mFirstLogo;
  protected View mSpinner;
  protected boolean mTeamLogin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(LOG_TAG, "onCreate(): " + (getFragment() == null));

    // The custom derived InjectingApplication sets up the object graph
    ((InjectingApplication) getApplicationContext())
        .getAppComponent()
        .inject(this);

    // Injection runs before setContentView so that the injected managers are ready for the
    // branches below.
    setContentView(R.layout.activity_login);

    this.mSpinner = this.findViewById(R.id.config_spinner);
    this.mFirstLogo = this.findViewById(R.id.first_logo);

    // Guarded because the greenrobot EventBus throws if the same subscriber is registered twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      Log.d(LOG_TAG, "Registered...");
      EventBus.getDefault().register(this);
    }

    // A valid ticket ends setup here: the outcome arrives later as a Login event, so no config
    // load or fragment is started.
    final String ticket = LoginTicketHandler.handleTicket(this, getIntent(), mAnalyticsWrapper);
    if (Strings.isValid(ticket)) {
      loginWithTicket(ticket);
      return;
    }
    if (getIntent().hasExtra(UTM_PARAMS_EXTRA)) {
      mUtmParams = getIntent().getBundleExtra(UTM_PARAMS_EXTRA);
    }

    // Team login is checked before the stored identity, so a team login always shows the form even
    // when a user is already signed in.
    if (getIntent().hasExtra(ARG_TEAM_LOGIN)) {
      Log.d(LOG_TAG, "Is team login");
      mTeamLogin = true;
      mAppConfigManager.execute();
    } else if (Prefs.hasIdentity(this)) {
      // A stored identity with no menu counts as unusable and triggers a logout instead of opening
      // the dashboard.
      if (Prefs.getIdentity(this).getMenu() == null) {
        EventBus.getDefault().post(new LogoutEvent());
      } else {
        SessionEventListener.enableFCM();
        startNextActivity();
      }
    } else {
      // A fragment found by tag means it was restored with the activity, so the config is not
      // reloaded and the loading views are just hidden.
      if (getFragment() == null) {
        mAppConfigManager.execute();
      } else {
        mSpinner.setVisibility(View.GONE);
        mFirstLogo.setVisibility(View.GONE);
      }

      if (savedInstanceState == null && getIntent().hasExtra(ARG_MESSAGE)) {
        SimpleAlert.showAlert(this, getIntent().getStringExtra(ARG_MESSAGE));
      }
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Resets the config manager's retry count so that a later instance starts its retries from
    // zero.
    mAppConfigManager.clearRetryCount();

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    Log.d(LOG_TAG, "onBackPressed Called: " + mTeamLogin);
    // Team login came from another screen, so back returns there; otherwise back switches the
    // fragment to guest login if allowed, or else sends the app home.
    if (mTeamLogin) {
      super.onBackPressed();
    } else if (getFragment() != null && getFragment().allowBackToGuest()) {
      getFragment().showGuestLogin();
    } else {
      // Launches the home screen rather than finishing, so the login task stays in the background.
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }

  /**
   * Sends the ticket both as the main argument and inside the extra parameters, along with the
   * push token when one exists.
   */
  private void loginWithTicket(String ticket) {
    final HashMap<String, String> extraParameters = new HashMap<>();

    final String token = MessageSubscriptionManager.Companion.getToken(this);
    if (token != null) {
      extraParameters.put("gcm_registration_id", token);
    }

    extraParameters.put("ticket", ticket);

    mAuth.loginDriveAxle(ticket, extraParameters);
  }

  /**
   * Applies the theme tint to the Application before creating the fragment, so the fragment starts
   * with the new colours.
   */
  public void onEvent(AppConfigLoadedEvent event) {
    Log.d(LOG_TAG, "AppConfigLoadedEvent");
    mSpinner.setVisibility(View.GONE);
    mAppConfig = event.getAppConfig();

    mFirstLogo.setVisibility(View.GONE);
    Application context = (Application) getApplicationContext();

    if (mAppConfig.theme != null) {
      context.setTintColor(mAppConfig.theme.getPrimaryColorHex());
      context.setTintColorDark(mAppConfig.theme.getPrimaryColorDarkHex());
    }

    // commitAllowingStateLoss lets the event arrive after the state has been saved without
    // throwing IllegalStateException.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.login_container, LoginFragment.newInstance(mAppConfig, mTeamLogin, mUtmParams), TAG_LOGIN_FRAGMENT)
        .commitAllowingStateLoss();
  }

  public void onEvent(AppConfigFailedEvent event) {
    mSpinner.setVisibility(View.GONE);
    SimpleAlert.showAlert(this,
        getString(R.string.title_app_config_error),
        getString(R.string.label_app_config_error),
        false,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // finishAffinity closes this activity and the ones below it in the task, so a failed
            // config load ends the app flow.
            finishAffinity();
          }
        });
  }

  public void onEvent(LoginSucceededEvent event) {

    // Web storage is wiped on a background thread and failures are only logged; startNextActivity
    // does not wait for it to finish.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(final Void... params) {
        try {
          WebStorage.getInstance().deleteAllData();
        } catch (Exception ex) {
          mAnalyticsWrapper.logException(ex);
        }
        return null;
      }
    }.execute();

    LoginTicketHandler.clearOldDriveAxleAuth(this);
    startNextActivity();
  }

  /**
   * Tries three routes in order: an HOS URL from telematics, the OpenCab HOS provider action, then
   * the add-team-driver action; if none is present it just finishes.
   */
  public void onEvent(TeamLoginSucceededEvent event) {
    Log.d(LOG_TAG, "TeamLoginSucceededEvent");
    Authentication auth = event.getAuthentication();

    // The team identity is stored before any branch, so it is saved even when no route is found.
    Prefs.putTeamIdentity(this, auth);

    if (auth != null && auth.getTelematics() != null && auth.getTelematics().hoursOfServiceUrl != null) {

      Intent intent = new Intent(this, HOSActivity.class);
      intent.putExtra("ARG_CALLING_ACTIVITY", DashboardActivity.class.getName());

      // Put the Team Driver URL in the intent
      intent.putExtra("ARG_TEAM_URL", auth.getTelematics().hoursOfServiceUrl);
      Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_HOS_DETAILS);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    } else if (mOpenCabManager.get().isOpenCabHOS() && mOpenCabManager.get().getHOSProviderAction() != null) {

      // The provider action string is opened as a VIEW URI; if no app handles it, the warning is
      // logged and the activity still finishes.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mOpenCabManager.get().getHOSProviderAction()));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        startActivity(intent);
        finish();
      } catch (ActivityNotFoundException e) {
        Log.w(LOG_TAG, e);
      }
      finish();
    } else if (auth != null && (auth.getTelematics() != null) && (auth.getTelematics().addTeamDriverAction != null)) {
      // buildIntentForAction may return null, in which case the activity finishes without
      // launching anything.
      final Intent intent = ActionHelper.buildIntentForAction(this, auth.getTelematics().addTeamDriverAction, null, false);
      if (intent != null) {
        Analytics.logEvent(Analytics.DashboardEvent.DASHBOARD_HOS_DETAILS);
        try {
          startActivity(intent);
          finish();
        } catch (ActivityNotFoundException e) {
          Log.w(LOG_TAG, e);
        }
        finish();
      } else {
        finish();
      }
    } else {
      Log.i(LOG_TAG, "Could not find hours_of_service_url or add_team_driver_Action for team driver...");
      finish();
    }

  }

  public void onEvent(final LoginFailedEvent event) {
    Log.d(LOG_TAG, "Failed logging");
    // The small help link appears only when the config has a valid help URL and the large help
    // button is turned off.
    if ((mAppConfig != null) && Strings.isValid(mAppConfig.loginHelpUrl) && (mAppConfig.bigLoginHelpButton == false)) {
      findViewById(R.id.link_login_help).setVisibility(View.VISIBLE);
    }
    if (event.isBadLogin()) {
      String msg = getString(R.string.label_sign_in_failed);
      // With no config loaded, the old stored auth is cleared and the config is reloaded, which
      // rebuilds the form instead of showing an alert.
      if (mAppConfig == null) {
        LoginTicketHandler.clearOldDriveAxleAuth(this);
        mAppConfigManager.execute();
        return;
      }

      // The message is chosen in order: generic text, replaced by incorrect-login text on HTTP
      // 403, replaced again by any server message; a 403 with a message shows that message.
      if (event.getNetworkResponseStatusCode() != null &&
          event.getNetworkResponseStatusCode() == 403) {
        msg = getString(R.string.label_incorrect_login);
      }
      if (event.getMessage() != null) {
        msg = event.getMessage();
      }
      // When a reset URL exists, the dialog offers a button that opens it in WebDetailActivity,
      // labelled from the config or by a default string.
      if (mAppConfig.resetPasswordUrl != null) {
        SimpleAlert.getBuilder(this, getString(R.string.title_sign_in_failed), msg)
            .setNegativeButton(mAppConfig.resetPasswordLabel != null ? mAppConfig.resetPasswordLabel : getString(R.string.label_reset_password),
                (dialog, which) -> {
                  Intent intent = new Intent(LoginActivity.this, WebDetailActivity.class);
                  intent.putExtra(WebDetailActivity.URL_EXTRA, mAppConfig.resetPasswordUrl);
                  startActivity(intent);
                })
            .setPositiveButton(getString(R.string.login_retry), (dialog, which) -> dialog.dismiss())
            .create()
            .show();
      } else {
        SimpleAlert.showAlert(this, getString(R.string.title_sign_in_failed), msg);
      }
      getFragment().showProgress(false);
    } else {
      // Errors that are not bad logins get a fixed error alert, and here the fragment may be
      // absent, so it is checked first.
      SimpleAlert.showAlert(this,
          getString(R.string.title_sign_in_error),
          getString(R.string.label_sign_in_error));
      if (getFragment() != null) {
        getFragment().showProgress(false);
      }
    }
  }

  protected LoginFragment getFragment() {
    return (LoginFragment) getSupportFragmentManager()
        .findFragmentByTag(TAG_LOGIN_FRAGMENT);
  }

  /**
   * Opens the dashboard for a result so that a cancel there can close this screen through
   * onActivityResult.
   */
  protected void startNextActivity() {
    startActivityForResult(new Intent(this, DashboardActivity.class), START_DASHBOARD);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    if (getIntent().hasExtra(ARG_FINISH)) {
      if (getIntent().getBooleanExtra(ARG_FINISH, false)) {
        finish();
      }
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a cancelled dashboard closes this screen; any other result leaves the login activity in
    // place.
    if ((START_DASHBOARD == requestCode)) {
      if (resultCode == Activity.RESULT_CANCELED) {
        finish();
      }
    }
  }

}

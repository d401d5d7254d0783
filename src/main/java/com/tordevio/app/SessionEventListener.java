/*
 * Reacts to session events on the injected EventBus (login, verify, team and DriveAxle auth, user
 * switch, logout, sync and clock requests) by driving the injected managers, the stored identity
 * in Prefs, theme tint and FCM token state. Login and verify store the identity, apply the theme,
 * reset or refresh managers and start DriveAxle auth or verification. Logout wipes preferences,
 * manager data, notifications, cookies and cache, and may hand off to an external telematics or
 * OpenCab HOS app first. In that case local logout is deferred to the next return to foreground,
 * tracked by mLogoutIsInProgress. A Foreground listener refreshes remote config and runs a full
 * sync on every return to foreground, and onDestroy undoes the bus and foreground registrations
 * made by the constructor.
 */
package com.tordevio.app;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.tordevio.app.action.ActionHelper;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.geotab.event.DriverClocksEvent;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.geotab.event.RequestFullSyncEvent;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.loads.event.ApplyLoadChangesEvent;
import com.tordevio.app.loads.event.ProcessWorkflowEvent;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.login.Installation;
import com.tordevio.app.login.LoginActivity;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.app.navigation.event.StopNavigationEvent;
import com.tordevio.app.navigation.event.StopServiceEvent;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.app.push.MessageSubscriptionManager;
import com.tordevio.app.push.PushJobIntentService;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.todo.TodoManager;
import com.tordevio.app.tracking.TrackingManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.auth.event.DriveAxleAuthSucceededEvent;
import com.tordevio.sdk.auth.event.DriveAxleVerifySucceededEvent;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.auth.event.OpenCabDriverLoginEvent;
import com.tordevio.sdk.auth.event.OpenCabDriverLogoutEvent;
import com.tordevio.sdk.auth.event.OpenCabIdentityInformationChangedEvent;
import com.tordevio.sdk.auth.event.RequestDriveAxleVerifyEvent;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.auth.event.ResetTestEvent;
import com.tordevio.sdk.auth.event.TeamLoginSucceededEvent;
import com.tordevio.sdk.auth.event.TestLoginEvent;
import com.tordevio.sdk.auth.event.UserSwitchEvent;
import com.tordevio.sdk.auth.event.VerifyFailedEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.auth.event.VerifyTeamSucceededEvent;
import com.tordevio.sdk.auth.event.VerifyUserSwitchEvent;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.loads.event.LoadDeletedEvent;
import com.tordevio.sdk.loads.event.ProcessLoadUpdatesEvent;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.scanning.event.RescanCompletedEvent;
import com.tordevio.sdk.scanning.event.RescanDeclinedEvent;
import com.tordevio.sdk.util.ExitExplainer;
import com.tordevio.sdk.util.IRemoteConfig;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sjl.foreground.Foreground;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.opencabstandard.provider.IdentityContract;

/**
 * Each public onEvent method is a subscriber that this EventBus matches by method name and
 * parameter type, so renaming one or changing its parameter type stops that event from being
 * delivered here.
 */
public class SessionEventListener {
  private static final String LOG_TAG = SessionEventListener.class.getName();

  /**
   * Managers are Dagger Lazy wrappers, so each is built on its first get() call; handlers call
   * get() at each use rather than holding the instance.
   */
  @Inject protected Lazy<ConversationManager> mConversationManager;
  @Inject protected Lazy<ReportManager> mReportManager;
  @Inject protected Lazy<DocumentManager> mDocumentManager;
  @Inject protected Lazy<LoadManager> mLoadManager;
  @Inject protected Lazy<WorkflowManager> mWorkflowManager;
  @Inject protected Lazy<PayrollManager> mPayrollManager;
  @Inject protected Lazy<RescanManager> mRescanManager;
  @Inject protected Lazy<OpenCabManager> mOpenCabManager;
  @Inject protected Lazy<TrackingManager> mTrackingManager;
  @Inject protected Lazy<SessionManager> mSessionManager;
  @Inject protected Lazy<AuthManager> mAuthManager;
  @Inject protected Lazy<MessagesSessionManager> mMessagesSessionManager;
  @Inject protected Lazy<RouteLogManager> mRouteLogManager;
  @Inject protected Lazy<TruckManager> mTruckManager;
  @Inject protected EventBus mEventBus;
  @Inject protected Lazy<TodoManager> mTodoManager;
  @Inject protected Lazy<IRemoteConfig> mRemoteConfig;
  @Inject protected Lazy<AnalyticsWrapper> mAnalyticsWrapper;
  @Inject protected Lazy<InMotionDetector> mInMotionDetector;

  /**
   * Set by VerifyUserSwitchEvent and required by the UserSwitchEvent handler; any UserSwitchEvent
   * that arrives while this is false is ignored.
   */
  protected boolean mUserSwitchInProgress = false;
  /**
   * Keeps the failure toast from repeating: it is shown once, then suppressed until a successful
   * switch sets this back to false.
   */
  protected boolean mUserSwitchFailed = false;

  /**
   * 30 * 60 = 1800, the seconds value passed to the remote config update, but only when the stored
   * app version equals CLEAR_REMOTE_CONFIG_VERSION; every other version passes 0.
   */
  private static final int REMOTE_CONFIG_FETCH_INTERVAL = 30 * 60; // 30 minutes

  // app version for which the remote config update uses the fetch interval
  private static final long CLEAR_REMOTE_CONFIG_VERSION = 35867;

  /**
   * Static, so it outlives any single listener instance; the launch analytics event in
   * onAppLaunchedByUser is logged at most once per process.
   */
  private static boolean mHasSentUnsentAnalyticsEvent = false;

  /**
   * Handle returned by Foreground.addListener in the constructor; onDestroy calls unbind on it to
   * detach the listener.
   */
  protected Foreground.Binding mBinding;

  protected Application mApplication;
  /**
   * True while logout has been handed to an external app. The next onBecameForeground then runs
   * the local logout and clears it, and a LogoutEvent arriving meanwhile logs out locally without
   * launching the external app again.
   */
  protected boolean mLogoutIsInProgress = false;

  /**
   * Injection must run before mEventBus.register, because register uses the injected bus. The
   * Application's current authentication is copied into SessionManager so a restored session is
   * visible before any event arrives.
   */
  public SessionEventListener(Application application) {
    Log.d(LOG_TAG, "SessionEventListener()");

    mApplication = application;
    mApplication.getAppComponent().inject(this);

    mEventBus.register(this);
    mSessionManager.get().setAuthentication(application.getAuthentication());

    // Foreground.init has to run before Foreground.get() is used to add the listener below.
    Foreground.init(application);

    Foreground.Listener listener = new Foreground.Listener() {
      @Override
      public void onBecameForeground() {
        Log.d(LOG_TAG, "onBecameForeground()");
        // Runs on every return to foreground: remote config first, then fullSync, which does
        // nothing if nobody is signed in.
        updateConfig();
        fullSync();

        // A pending external logout is completed here with no message and startLogin true, so the
        // login screen opens; otherwise OpenCab identity listeners are told to recheck the driver.
        // fullSync above has already run with the old session by then.
        if (mLogoutIsInProgress) {
          logout(null, true);
          mLogoutIsInProgress = false;
        } else {
          mEventBus.post(new OpenCabIdentityInformationChangedEvent());
        }
      }

      @Override
      public void onBecameBackground() {
        Log.d(LOG_TAG, "onBecameBackground()");
      }
    };

    mBinding = Foreground.get().addListener(listener);
  }

  /**
   * Does nothing when the Application has no Authentication, which is the case after logout nulls
   * it. Pending workflows are processed before the load sync, and load synchronize is skipped on
   * any pass where the workflow manager reports it is still processing; the other syncs and
   * resends always run.
   */
  protected void fullSync() {
    if (mApplication.getAuthentication() != null) {
      mLoadManager.get().populateLoadCacheIfNull();
      mWorkflowManager.get().processAllPendingWorkflows();
      mConversationManager.get().syncForeground(false);
      if (!mWorkflowManager.get().isProcessing()) {
        mLoadManager.get().synchronize();
      }
      mTodoManager.get().synchronize();
      mPayrollManager.get().synchronize();
      mRescanManager.get().synchronize();
      mTrackingManager.get().processLocationUpdates();
      mTrackingManager.get().checkTimers(true);
      mRouteLogManager.get().checkForAndResendFiles();
      mReportManager.get().checkForAndResendFiles();
      mTruckManager.get().synchronize();
    }
  }

  /**
   * Chooses how to log out. If a handoff is already pending, it logs out locally. If the OpenCab
   * HOS provider has a logout URI, it logs out locally and then opens that URI. Otherwise, for an
   * external logout whose telematics has a logoutAction, it launches that action and defers the
   * local logout; in every other case it logs out locally at once. Every path then removes the
   * team identity and cancels WorkManager work.
   */
  public void onEvent(LogoutEvent event) {
    Log.d(LOG_TAG, "Logout event: " + event.toString());

    // Read before any path clears it, so OpenCabDriverLogoutEvent carries the departing driver; it
    // may already be null.
    Authentication authentication = mApplication.getAuthentication();

    // Fire the OpenCab Event -- Listeners will handle their reactions to logging out
    mEventBus.post(new OpenCabDriverLogoutEvent(authentication));
    mOpenCabManager.get().sendVehicleInformationChangedBroadcast();

    if (!mLogoutIsInProgress) {
      // Attempt to find HOS provider via intent-URI strategy
      String hosProviderLogoutAction = mOpenCabManager.get().getHOSProviderLogoutAction();
      // True only when OpenCab HOS is active and the provider supplies a non-null logout action
      // string.
      boolean isOpenCabHOSWithAction =
          mOpenCabManager.get().isOpenCabHOS() && (hosProviderLogoutAction != null);

      // Display the driver work-flow log out screen only if no logout action nor HOS provider
      if (!isOpenCabHOSWithAction) {
        // Example: with a telematics logoutAction set but event.isExternalLogout() false, this
        // branch still logs out locally at once; the action is launched only for external logouts.
        if (authentication == null
            || authentication.getTelematics() == null
            || authentication.getTelematics().logoutAction == null
            || !event.isExternalLogout()) {
          // The message is passed through as is, so a null message opens the login screen without
          // ARG_MESSAGE.
          String message = null;
          if (event.getMessage() != null) message = event.getMessage();
          logout(message, event.getStartLogin());
        } else {
          Intent intent =
              ActionHelper.buildIntentForAction(
                  mApplication.getApplicationContext(), authentication.getTelematics().logoutAction);
          // Set even when no intent was built or the launch throws, so in those cases the local
          // logout also waits until the app next returns to foreground.
          mLogoutIsInProgress = true;
          if (intent != null) {
            try {
              mApplication.getApplicationContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
              Log.e(LOG_TAG, ex.getMessage());
            }
          }
        }
      } else {
        String message = null;
        if (event.getMessage() != null) message = event.getMessage();

        // The local session is cleared before the HOS provider is opened, so the wipe happens even
        // if the provider never returns control.
        logout(message, event.getStartLogin());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hosProviderLogoutAction));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If we find an app to handle the intent
        //
        if (intent.resolveActivity(mApplication.getApplicationContext().getPackageManager())
            != null) {

          try {
            mApplication.getApplicationContext().startActivity(intent);
            // Set only after startActivity returns normally. The next foreground then calls
            // logout(null, true) a second time, mainly to open the login screen.
            mLogoutIsInProgress = true;
          } catch (ActivityNotFoundException ex) {
            Log.e(LOG_TAG, ex.getMessage());
          }
        }

        // Log that the HOS provider OpenCab app was not found
        //
        else {
          Log.e(
              LOG_TAG,
              mApplication.getApplicationContext().getString(R.string.opencab_app_not_found)
                  + ": "
                  + hosProviderLogoutAction);
          // Reported to crash analytics as well as logged, with the URI that no installed app
          // could resolve.
          Analytics.logException(
              new Exception("OpenCab app not found for actions: " + hosProviderLogoutAction));
          // No app can handle the URI, so clear the flag; the local logout above has already run
          // and no foreground completion is expected.
          mLogoutIsInProgress = false;
        }
      }
    } else {
      // A second LogoutEvent while a handoff is pending logs out locally without relaunching the
      // external app; mLogoutIsInProgress stays true, so the next foreground logs out once more.
      String message = null;
      if (event.getMessage() != null) message = event.getMessage();
      logout(message, event.getStartLogin());
    }

    // now that user is logged out, ensure we no longer have a team identity
    Prefs.removeTeamIdentity(mApplication.getApplicationContext());

    // Cancel all pending workers
    //
    WorkManager.getInstance(mApplication).cancelAllWork();
  }

  /**
   * Wipes the session in a fixed order inside one try block. An exception in any step skips the
   * remaining steps in the block, but it is logged and reported, and the services are still
   * stopped, notifications cleared, cookies and cache removed and the login screen opened.
   */
  protected void logout(String message, boolean startLogin) {
    Log.d(LOG_TAG, "logout message: " + message);
    try {

      Prefs.clear(mApplication);

      // commit() writes synchronously, so the default preferences are empty before the rest of the
      // logout runs.
      PreferenceManager.getDefaultSharedPreferences(mApplication).edit().clear().commit();

      // Authentication is cleared in SessionManager and in the Application; fullSync and the
      // verify handlers check these, so they do nothing until a new login.
      mSessionManager.get().setAuthentication(null);
      mApplication.setAuthentication(null);
      mApplication.setTintColor(null);
      mApplication.setTintColorDark(null);
      mOpenCabManager.get().reset();

      mAuthManager.get().destroyEverything();
      mTodoManager.get().destroyEverything();
      mConversationManager.get().destroyEverything();
      mLoadManager.get().destroyEverything();
      mDocumentManager.get().destroyEverything();
      mPayrollManager.get().destroyEverything();
      mRescanManager.get().destroyEverything();
      mInMotionDetector.get().reset();
      mTrackingManager.get().destroy();

      // Disable the auto init generation of a firebase message token
      //
      disableFCM();

      // Drops the push token kept by MessageSubscriptionManager; the verify handlers read it from
      // there as the gcm id, and may then get null.
      MessageSubscriptionManager.Companion.clearToken(mApplication);

      mApplication.stopHOSService();
    } catch (Exception e) {
      Log.e(LOG_TAG, "Exception during logout: ", e);
      Analytics.logException(e);
    }

    // Posted outside the try block so the service and navigation are stopped even when the wipe
    // above failed part way.
    mEventBus.post(new StopServiceEvent());
    mEventBus.post(new StopNavigationEvent());

    mApplication.setTintColor(null);
    NotificationManager notificationManager =
        mApplication.getSystemService(NotificationManager.class);
    // Cancels every notification this app posted, rescan notifications included.
    notificationManager.cancelAll();

    clearCookies(mApplication);
    clearCache(mApplication);

    // startLogin is false during a user switch, so no login screen appears there; the message is
    // then only logged. With NEW_TASK and CLEAR_TASK the login activity replaces the existing
    // task.
    if (startLogin) {
      Intent intent = new Intent(mApplication, LoginActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (message != null) intent.putExtra("ARG_MESSAGE", message);
      intent.putExtra("finish", true);
      mApplication.startActivity(intent);
    }

    Analytics.logEvent(Analytics.LoginEvent.LOGOUT);
    Log.d(LOG_TAG, "Finished logout tasks...");
  }

  /**
   * Lighter reset than logout: it empties the manager stores, the current document and the stored
   * identity and resets analytics, but does not touch DriveAxle, FCM, notifications, cookies or
   * cache, and opens no login screen. The truck manager is destroyed here but not in logout.
   */
  public void onEvent(ResetTestEvent event) {
    Log.d(LOG_TAG, "ResetTestEvent()");

    // cleanup anything which needs clearing
    mConversationManager.get().destroyEverything();
    mLoadManager.get().destroyEverything();
    mTodoManager.get().destroyEverything();
    mPayrollManager.get().destroyEverything();
    mTruckManager.get().destroyEverything();
    mDocumentManager.get().destroyEverything();
    mApplication.clearCurrentDocument();

    Prefs.removeIdentity(mApplication);
    Prefs.clear(mApplication);
    mApplication.setAuthentication(null);
    mSessionManager.get().setAuthentication(null);

    mAnalyticsWrapper.get().reset();
  }

  /**
   * getTheme() is called on the authentication without a null check, so the event must carry a
   * non-null Authentication. The identity is stored and set on SessionManager, the theme applied
   * and session managers reset before DriveAxle auth begins.
   */
  public void onEvent(LoginSucceededEvent event) {
    Log.d(LOG_TAG, "LoginSucceededEvent()");

    Authentication authentication = event.getAuthentication();
    Prefs.putIdentity(mApplication, authentication);

    mSessionManager.get().setAuthentication(authentication);

    if (authentication.getTheme() != null) {
      mApplication.setTintColor(authentication.getTheme().getPrimaryColorHex());
      mApplication.setTintColorDark(authentication.getTheme().getPrimaryColorDarkHex());
    } else {
      mApplication.setTintColor(null);
      mApplication.setTintColorDark(null);
    }

    // Resets run before the DriveAxle call so that work starts from a clean per-user state.
    mWorkflowManager.get().reset();
    mLoadManager.get().reset();
    mRescanManager.get().reset();
    mDocumentManager.get().reset();
    mMessagesSessionManager.get().reset();

    // If user has previously been authenticated w/ DriveAxle, verify their status
    // If not, authenticate to DriveAxle
    if (event.getAuthentication() != null && event.getAuthentication().isDriveAxleAuthenticated()) {
      mAuthManager.get().verifyDriveAxle(event.getAuthentication());
    } else {
      mAuthManager.get().authenticateDriveAxle(event.getAuthentication());
    }

    mEventBus.post(new OpenCabDriverLoginEvent(authentication));
    mOpenCabManager.get().sendVehicleInformationChangedBroadcast();

    // Enable the auto init generation of a firebase message token on login
    //
    enableFCM();
  }

  /**
   * Sets authentication in memory only, on the Application and SessionManager, without storing an
   * identity or starting DriveAxle.
   */
  public void onEvent(TestLoginEvent event) {
    Authentication authentication = event.getAuthentication();
    mApplication.setAuthentication(authentication);
    mSessionManager.get().setAuthentication(authentication);
  }

  /**
   * Refreshes the stored identity and theme, reverifies or authenticates DriveAxle, checks OpenCab
   * vehicle information and user, checks the install id, and finally drops PREF_SAVED_SETTINGS. As
   * at login, the event's authentication must be non-null.
   */
  public void onEvent(VerifySucceededEvent event) {
    Log.d(LOG_TAG, "VerifySucceededEvent()");

    Authentication authentication = event.getAuthentication();
    Prefs.putIdentity(mApplication, authentication);

    mSessionManager.get().setAuthentication(authentication);

    if (authentication.getTheme() != null) {
      mApplication.setTintColor(event.getAuthentication().getTheme().getPrimaryColorHex());
      mApplication.setTintColorDark(event.getAuthentication().getTheme().getPrimaryColorDarkHex());
    } else {
      mApplication.setTintColor(null);
      mApplication.setTintColorDark(null);
    }

    // For FCM the gcmId is actually the device token
    String gcmId = MessageSubscriptionManager.Companion.getToken(mApplication);

    // If user has previously been authenticated w/ DriveAxle, verify their status and provide
    // them the GCM ID
    // If not, authenticate to DriveAxle
    if (event.getAuthentication() != null && event.getAuthentication().isDriveAxleAuthenticated()) {
      mAuthManager.get().verifyDriveAxle(event.getAuthentication(), gcmId);
    } else {
      mAuthManager.get().authenticateDriveAxle(event.getAuthentication());
    }

    // Handle VI OpenCab Response Details
    if (mOpenCabManager.get().isOpenCabVI()) {

      // The vehicle information consumer profiles are compared as Gson JSON strings. With no
      // stored value the JSON is saved with no broadcast; a stored "A" against a new "B" saves and
      // broadcasts; equal strings do nothing.
      Gson gson = new Gson();
      String json =
          gson.toJson(
              authentication.getOpenCabConsumerProfiles("org.opencabstandard.vehicleinformation"));

      String previousJson = Prefs.getOpenCabVI(mApplication);

      if (previousJson == null) {
        Prefs.setOpenCabVI(mApplication, json);
      } else if (!previousJson.equals(json)) {
        Prefs.setOpenCabVI(mApplication, json);
        mOpenCabManager.get().sendVehicleInformationChangedBroadcast();
      }
    }

    // Initialize current in-memory open cab user
    String openCabUser = null;
    if (mOpenCabManager.get().isOpenCabIdentityProvider()) {
      openCabUser = authentication.getUsername();
      Log.d(LOG_TAG, "Found OpenCab driver: " + openCabUser);
    }

    // Persist the open-cab user for comparison after resume
    // if there is no open cab user saved
    if (openCabUser != null && Prefs.getOpenCabUser(mApplication) == null) {

      Log.d(LOG_TAG, "Saving current OpenCab user: " + openCabUser);
      Prefs.setOpenCabUser(mApplication, openCabUser);

      if (mOpenCabManager.get().isGeotabOpenCabIdentityConsumer()) {
        mEventBus.post(new OpenCabDriverLoginEvent(authentication));
      }
    }

    // Looks like we have a *splinched* driver:
    // the session's install id doesn't match this installation
    if (authentication.getInstallId() != null) {
      String install = Installation.id(mApplication);
      if (install != null && !install.equals(authentication.getInstallId())) {
        Log.w(LOG_TAG, "Splinched user detected!");
        mEventBus.post(new LogoutEvent(mApplication.getString(R.string.label_login_expired)));
        mAnalyticsWrapper
            .get()
            .logException(
                new Exception(
                    "User splinch detected: "
                        + install
                        + ", "
                        + authentication.getInstallId()));
      }
    }

    // PREF_SAVED_SETTINGS is sent with the next verify by RequestVerifyEvent when present;
    // removing it after a successful verify means those settings are sent until one verify
    // succeeds.
    PreferenceManager.getDefaultSharedPreferences(mApplication)
        .edit()
        .remove("PREF_SAVED_SETTINGS")
        .commit();
  }

  /**
   * Sets the in-progress flag before verification starts, so the UserSwitchEvent that follows is
   * not ignored.
   */
  public void onEvent(VerifyUserSwitchEvent event) {
    mUserSwitchInProgress = true;
    Authentication verifyAuth = event.getVerifyAuthentication();

    mAuthManager.get().verifyUserSwitch(verifyAuth, event.getCurrentPrimaryAuthentication());
  }

  /**
   * A null new primary authentication counts as failure: the toast shows once and the flag is
   * cleared. On success the user is told, the old session is wiped without a login screen, and
   * switchUser's boolean result becomes the new in-progress flag, so true keeps accepting the next
   * UserSwitchEvent.
   */
  public void onEvent(UserSwitchEvent event) {
    if (mUserSwitchInProgress) {
      Authentication newTeamAuth = event.getNewTeamAuthentication();
      Authentication newPrimaryAuthentication = event.getNewPrimaryAuthentication();

      // failed!
      if (event.getNewPrimaryAuthentication() == null) {
        if (!mUserSwitchFailed) {
          mUserSwitchFailed = true;
          makeToast(mApplication, mApplication.getString(R.string.failed_user_switch), Toast.LENGTH_LONG);
        }
        mUserSwitchInProgress = false;
      }
      // succeeded
      else {
        makeToast(mApplication,
                String.format(
                        mApplication.getString(R.string.user_switch_toast),
                        newPrimaryAuthentication.getUsername()),
                Toast.LENGTH_LONG);
        // Runs after the toast and before switchUser, so the switch starts on a wiped session; the
        // message only reaches the log, because startLogin is false.
        logout(
            String.format(
                mApplication.getString(R.string.user_switch_toast),
                newPrimaryAuthentication.getUsername()),
            false);

        mUserSwitchFailed = false;
        mUserSwitchInProgress =
            mAuthManager.get().switchUser(newPrimaryAuthentication, newTeamAuth);
      }
    }
  }

  /**
   * Only a bad login logs the user out; every other verify failure leaves the session as it is.
   */
  public void onEvent(VerifyFailedEvent event) {
    if (event.isBadLogin()) {
      mEventBus.post(new LogoutEvent(mApplication.getString(R.string.label_login_expired)));
    }
  }

  /**
   * Stores the identity returned by DriveAxle verification and makes it the session's
   * authentication.
   */
  public void onEvent(DriveAxleVerifySucceededEvent event) {
    Prefs.putIdentity(mApplication, event.getAuthentication());
    mSessionManager.get().setAuthentication(event.getAuthentication());
  }

  public void onEvent(VerifyTeamSucceededEvent event) {
    Prefs.putTeamIdentity(mApplication, event.getAuthentication());
  }

  /**
   * A null authentication is ignored; otherwise OpenCab listeners get a login event for the team
   * driver and the team identity is stored.
   */
  public void onEvent(TeamLoginSucceededEvent event) {
    Authentication authentication = event.getAuthentication();
    if (authentication != null) {
      mEventBus.post(new OpenCabDriverLoginEvent(authentication));
      Prefs.putTeamIdentity(mApplication, authentication);
    }
  }

  /**
   * Sets the new authentication on both the Application and SessionManager, then verifies
   * DriveAxle with the current push token, which may be null.
   */
  public void onEvent(DriveAxleAuthSucceededEvent event) {
    mApplication.setAuthentication(event.getAuthentication());
    mSessionManager.get().setAuthentication(event.getAuthentication());
    String gcmId = MessageSubscriptionManager.Companion.getToken(mApplication);
    mAuthManager.get().verifyDriveAxle(event.getAuthentication(), gcmId);
  }

  /**
   * When OpenCab identity is active, the first active driver marked driving is compared with the
   * saved OpenCab user. Example: saved "a" and driving "b" posts LogoutEvent and returns without
   * verifying, while no driving driver or no saved user carries on to verification.
   */
  public void onEvent(RequestVerifyEvent event) {
    Log.d(LOG_TAG, "RequestVerifyEvent()");

    String openCabDriver = null;
    if (mOpenCabManager.get().isOpenCabIdentity()) {

      if (mOpenCabManager.get().isOpenCabIdentity()) {
        ArrayList<IdentityContract.Driver> drivers = mOpenCabManager.get().getActiveDrivers();
        if (drivers != null) {
          for (IdentityContract.Driver driver : drivers) {
            if (driver.isDriving()) {
              openCabDriver = driver.getUsername();
              Log.d(LOG_TAG, "Found OpenCab driver: " + openCabDriver);
              break;
            }
          }
        }
      }

      // Compare the saved OpenCab user with the current OpenCab driver, if any
      String openCabUser = Prefs.getOpenCabUser(mApplication);
      if (openCabUser != null) {
        if (openCabDriver != null && !openCabDriver.equals(openCabUser)) {
          Log.d(
              LOG_TAG,
              "OpenCab user mismatch, current: " + openCabUser + ", new: " + openCabDriver);
          mEventBus.post(new LogoutEvent());
          return;
        }
      } else {
        // Also reached when no driver was found, in which case null is logged.
        Log.d(LOG_TAG, "OpenCab driver confirmed: " + openCabDriver);
      }
    }

    // Verification sends the identity stored in Prefs, not the in-memory session authentication,
    // which only serves as the signed-in check; the push token goes under gcm_registration_id only
    // when present.
    if (mSessionManager.get().getAuthentication() != null) {
      String gcmId = MessageSubscriptionManager.Companion.getToken(mApplication);

      HashMap<String, String> keyVals = new HashMap<>();
      if (gcmId != null) {
        keyVals.put("gcm_registration_id", gcmId);
      } else {
        Log.w(LOG_TAG, "Unable to find gcmId");
      }

      String savedSettings =
          PreferenceManager.getDefaultSharedPreferences(mApplication)
              .getString("PREF_SAVED_SETTINGS", null);
      // Saved settings are parsed from their stored string and passed to verify only when present.
      if (savedSettings != null) {
        JsonParser json_parser = new JsonParser();
        JsonObject settings = json_parser.parse(savedSettings).getAsJsonObject();
        mAuthManager.get().verify(Prefs.getIdentity(mApplication), keyVals, settings);
      } else {
        mAuthManager.get().verify(Prefs.getIdentity(mApplication), keyVals);
      }

      // The team driver is verified separately whenever a team identity is stored.
      if (Prefs.hasTeamIdentity(mApplication)) {
        mAuthManager.get().verifyTeamDriver(Prefs.getTeamIdentity(mApplication));
      }
    }
  }

  /**
   * Reverifies DriveAxle with the session authentication and current push token; does nothing when
   * signed out.
   */
  public void onEvent(RequestDriveAxleVerifyEvent event) {
    Log.d(LOG_TAG, "RequestDriveAxleVerifyEvent()");

    if (mSessionManager.get().getAuthentication() != null) {
      String gcmId = MessageSubscriptionManager.Companion.getToken(mApplication);
      mAuthManager.get().verifyDriveAxle(mSessionManager.get().getAuthentication(), gcmId);
    }
  }

  /**
   * Network regained only triggers a sync in the foreground; in the background nothing runs, and
   * onBecameForeground syncs on return.
   */
  public void onEvent(NetworkAquiredEvent event) {
    Log.d(LOG_TAG, "NetworkAquiredEvent(): " + Foreground.get().isForeground());

    if (Foreground.get().isForeground()) {
      fullSync();
    }
  }

  public void onEvent(RequestFullSyncEvent event) {
    Log.d(LOG_TAG, "RequestFullSyncEvent(): " + Foreground.get().isForeground());

    if (Foreground.get().isForeground()) {
      fullSync();
    }
  }

  /**
   * Fetches OpenCab clocks in doInBackground and posts DriverClocksEvent from onPostExecute. The
   * event goes to EventBus.getDefault() rather than the injected mEventBus, and is posted only
   * when HOSInfo was built.
   */
  public void onEvent(RequestClocksEvent event) {
    Log.d(LOG_TAG, "onEvent(RequestClocksEvent event)");

    new AsyncTask<Void, Void, HOSInfo>() {
      @Override
      protected HOSInfo doInBackground(Void... params) {
        boolean isOpenCabHOS = mOpenCabManager.get().isOpenCabHOS();
        Log.d(LOG_TAG, "onEvent(RequestClocksEvent event).doInBackground isOpenCabHOS is " + isOpenCabHOS);
        boolean isProviderSupportsHOS = mOpenCabManager.get().isProviderSupportsHOS();
        Log.d(LOG_TAG, "onEvent(RequestClocksEvent event).doInBackground isProviderSupportsHOS is " + isProviderSupportsHOS);
        HOSInfo hosInfo = null;
        // Clocks are requested only when OpenCab HOS is active and the provider supports HOS;
        // otherwise hosInfo stays null and no event is posted.
        if (isOpenCabHOS && isProviderSupportsHOS) {
          hosInfo = new HOSInfo();
          Log.d(LOG_TAG, "calling mOpenCabManager.get().getClocks()");
          List<List<LineItem>> clocks = mOpenCabManager.get().getClocks();

          // Log Clock data if not null
          //
          if (clocks == null) {
            Log.d(LOG_TAG, "OpenCab getClocks returned null");
          } else {
            Log.d(LOG_TAG, "OpenCab getClocks returned clocks");

            if (clocks.isEmpty()) {
              Log.d(
                  LOG_TAG,
                  "List of clocks is expected to have at least one set of clocks. List contained zero clocks.");
            } else {
              Log.d(LOG_TAG, "Received " + clocks.size() + " sets of clocks from OpenCab");
              // Set and clock numbers start at 1 and count null entries too, so log numbering
              // matches list positions plus one.
              int clockSetNumber = 1;
              for (List<LineItem> clockSet : clocks) {
                Log.d(LOG_TAG, "Printing set " + clockSetNumber + " of clocks");
                if (clockSet == null) {
                  Log.d(LOG_TAG, "Clocks list returned for set " + clockSetNumber + " is null");
                } else {
                  Log.d(
                      LOG_TAG,
                      "Received " + clockSet.size() + " clocks for set " + clockSetNumber);
                  int clockNumber = 1;
                  for (LineItem clock : clockSet) {
                    if (clock == null) {
                      Log.d(
                          LOG_TAG,
                          "Clock " + clockNumber + " for set " + clockSetNumber + " is null");
                    } else {
                      Log.d(
                          LOG_TAG,
                          "SUPPORT_LOG: Provider returned OpenCab clocks: clock number "
                              + clockNumber
                              + ", Label: "
                              + clock.getLabel()
                              + ", Value: "
                              + clock.getValue());
                    }
                    clockNumber++;
                  }
                }
                clockSetNumber++;
              }
            }
          }

          // The state is chosen from getHosItems() after assignment: non-null gives CURRENT, null
          // gives FAILED, so a null clocks result still yields a posted HOSInfo marked FAILED.
          hosInfo.hosItemsList = clocks;
          if (hosInfo.getHosItems() != null) {
            Log.d(
                LOG_TAG,
                "Setting HOSInfo to HOSInfo.State.CURRENT as info.getHosItems() is not null");
            hosInfo.setState(HOSInfo.State.CURRENT);
          } else {
            Log.d(
                LOG_TAG,
                "Setting HOSInfo to HOSInfo.State.FAILED as info.getHosItems() is null");
            hosInfo.setState(HOSInfo.State.FAILED);
          }
        } else {
          Log.d(
              LOG_TAG,
              "Not requesting clocks because isOpenCabHOS or isProviderSupportsHOS are false");
        }
        Log.d(
            LOG_TAG,
            "Returning HOSInfo value: " + ((hosInfo == null) ? "null" : hosInfo.toString()));
        return hosInfo;
      }

      @Override
      protected void onPostExecute(HOSInfo info) {
        if (info != null) {
          Log.d(LOG_TAG, "HOSInfo is not null. System will post DriverClocksEvent");
          EventBus.getDefault().post(new DriverClocksEvent(info));
        } else {
          Log.d(LOG_TAG, "HOSInfo is null. System will not post DriverClocksEvent");
        }
      }
    }.execute();
  }

  public void onEvent(ProcessWorkflowEvent event) {
    mWorkflowManager.get().processAllPendingWorkflows();
  }

  /**
   * The event id string is parsed to an int and offset by RESCAN_NOTIFICATION_ID_START; id "7"
   * cancels notification START + 7. A non-numeric id throws, is logged, and nothing is cancelled.
   */
  public void onEvent(RescanDeclinedEvent event) {
    try {
      int id = Integer.valueOf(event.getId());
      NotificationManager notificationManager =
          (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(PushJobIntentService.RESCAN_NOTIFICATION_ID_START + id);
    } catch (Exception e) {
      Log.e(LOG_TAG, "Couldn't parse declined rescan id");
    }
  }

  /**
   * Same id-to-notification mapping as the declined case, so completing a rescan removes its
   * notification too.
   */
  public void onEvent(RescanCompletedEvent event) {
    try {
      int id = Integer.valueOf(event.getId());
      NotificationManager notificationManager =
          (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(PushJobIntentService.RESCAN_NOTIFICATION_ID_START + id);
    } catch (Exception e) {
      Log.e(LOG_TAG, "Couldn't parse completed rescan id");
    }
  }

  /**
   * Removes the route preferences, pending workflow actions and stored load changes kept under the
   * deleted load's number.
   */
  public void onEvent(LoadDeletedEvent event) {
    Log.d(LOG_TAG, "LoadDeletedEvent received.");
    mConversationManager.get().deleteRoutePreferences(event.getLoadNumber());
    mWorkflowManager.get().deleteWorkflowActions(event.getLoadNumber());
    mConversationManager.get().deleteLoadChanges(event.getLoadNumber());
  }

  public void onEvent(ApplyLoadChangesEvent event) {
    Log.d(LOG_TAG, "ApplyLoadChangesEvent()");
    mLoadManager.get().applyLoadChanges();
  }

  public void onEvent(ProcessLoadUpdatesEvent event) {
    Log.d(LOG_TAG, "ProcessLoadUpdatesEvent()");
    mTrackingManager.get().processLocationUpdates();
  }

  /**
   * Runs its body once per process. On API levels below R the exit reason is the fixed
   * "unsupported api"; otherwise ExitExplainer supplies it. The count of documents from
   * getNextDocuments() chooses the event: 0 logs NO_DOCUMENTS_AT_LAUNCH, while 3 logs
   * UNSENT_DOCUMENTS_AT_LAUNCH with count "3".
   */
  public void onAppLaunchedByUser() {
    if (!mHasSentUnsentAnalyticsEvent) {
      mHasSentUnsentAnalyticsEvent = true;

      ExitExplainer exitExplainer = new ExitExplainer(mApplication.getApplicationContext());
      Map<String, String> params = new HashMap<>();

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        params.put("exit_reason", "unsupported api");
      } else {
        params.put("exit_reason", exitExplainer.mostRecentExitReason());
      }

      int size = mDocumentManager.get().getNextDocuments().size();
      params.put("count", String.valueOf(size));
      if (size == 0) {
        mAnalyticsWrapper.get().logEvent(Analytics.DocumentEvent.NO_DOCUMENTS_AT_LAUNCH, params);
      } else {
        mAnalyticsWrapper.get().logEvent(Analytics.DocumentEvent.UNSENT_DOCUMENTS_AT_LAUNCH, params);
      }
    }
  }

  public void onDestroy() {
    Log.d(LOG_TAG, "onDestroy()");
    // Detaches the foreground listener and the event bus registration added in the constructor.
    mBinding.unbind();
    mEventBus.unregister(this);
  }

  /**
   * The context argument is not used; all cookies go through the CookieManager singleton with no
   * completion callback, and flush() persists the removal.
   */
  public static void clearCookies(Context context) {
    Log.d(LOG_TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
    CookieManager.getInstance().removeAllCookies(null);
    CookieManager.getInstance().flush();
  }

  /**
   * Returns at once without a cache dir. For each top-level entry it deletes the entries directly
   * inside it; the top-level entries themselves are kept, and a nested entry that is a non-empty
   * directory is left as File.delete returns false. Any exception is logged and stops the loop.
   */
  public static void clearCache(Context context) {
    File cache = context.getCacheDir();
    if (cache == null) {
      return;
    }
    if (cache.isDirectory()) {
      try {
        File[] files = cache.listFiles();
        if (files.length > 0) {
          for (int i = 0; i < files.length; i++) {
            File[] children = files[i].listFiles();
            if (children != null) {
              for (int j = 0; j < children.length; j++) {
                children[j].delete();
              }
            }
          }
        }
      } catch (Exception e) {
        Log.e(LOG_TAG, "Failed cache clean: " + e.getMessage(), e);
      }
    }
  }

  /**
   * Lets Firebase generate a token automatically again; called on login.
   */
  public static void enableFCM() {
    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
  }

  /**
   * deleteToken completes asynchronously, so a login that calls enableFCM before it finishes is
   * seen by the check in the listener, which then requests a fresh token.
   */
  public static void disableFCM() {
    FirebaseMessaging.getInstance().setAutoInitEnabled(false);

    FirebaseMessaging.getInstance()
        .deleteToken()
        .addOnCompleteListener(
            task -> {
              // Request a new token only if auto init was re-enabled meanwhile
              //
              if (FirebaseMessaging.getInstance().isAutoInitEnabled()) {
                FirebaseMessaging.getInstance().getToken();
              }
            });
  }

  /**
   * Example: stored version 35867 passes 1800 as the cache age to the remote config update; any
   * other version passes 0.
   */
  protected void updateConfig() {
    Context context = mApplication.getApplicationContext();
    long clearCacheOlderThan =
        (Prefs.getVersion(context) == CLEAR_REMOTE_CONFIG_VERSION) ? REMOTE_CONFIG_FETCH_INTERVAL : 0;

    mRemoteConfig.get().update(context, clearCacheOlderThan);
  }

  /**
   * Posts the toast to the main looper, so it can be called from any thread; the context and text
   * are captured for when the Runnable runs.
   */
  public static void makeToast(final Context context, final String toastString, final int length) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        Toast.makeText(context, toastString, length).show();
      }
    });
  }
}

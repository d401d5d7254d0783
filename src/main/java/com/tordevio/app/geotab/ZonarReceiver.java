package com.tordevio.app.geotab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordevio.app.Prefs;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.LogoutEvent;
import com.tordevio.sdk.auth.event.VerifyUserSwitchEvent;

import de.greenrobot.event.EventBus;

/**
 * Receives the driver broadcasts of a Zonar device. A driver logout on the device signs the driver
 * out here too, without handing the logout back to a telematics app. A switch of the active driver
 * makes the signed-in team driver the primary one (the current primary becomes the team driver);
 * with no team driver signed in, the new active driver is not this session's, so it signs out.
 */
public class ZonarReceiver extends BroadcastReceiver {
  private static final String LOG_TAG = ZonarReceiver.class.getName();

  public static final String ACTION_DRIVER_LOGOUT =
      "com.zonarsystems.twenty20.driver.intent.action.DRIVER_LOGOUT";
  public static final String ACTION_SWITCH_ACTIVE_DRIVER =
      "com.zonarsystems.twenty20.driver.intent.action.SWITCH_ACTIVE_DRIVER";

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Log.d(LOG_TAG, "onReceive(): " + action);

    Authentication authentication = Prefs.getIdentity(context);
    if (authentication == null) {
      Log.d(LOG_TAG, "Ignoring Zonar driver broadcast: no one is signed in");
      return;
    }

    if (ACTION_SWITCH_ACTIVE_DRIVER.equals(action)) {
      Authentication team = Prefs.getTeamIdentity(context);
      if (team != null) {
        EventBus.getDefault().post(new VerifyUserSwitchEvent(team, authentication));
        return;
      }
    } else if (!ACTION_DRIVER_LOGOUT.equals(action)) {
      return;
    }

    Analytics.logEvent(Analytics.LoginEvent.ZONAR_LOGOUT);
    LogoutEvent logoutEvent = new LogoutEvent();
    logoutEvent.setExternalLogout(false);
    EventBus.getDefault().post(logoutEvent);
  }
}

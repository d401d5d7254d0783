package com.tordevio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.LogoutEvent;

import de.greenrobot.event.EventBus;

/**
 * Receives the OpenCab driver logout that the identity provider app broadcasts. A session whose
 * identity comes from an OpenCab identity provider follows it and signs out here; the provider has
 * already signed the driver out, so the logout is not handed back to a telematics app.
 */
public class IdentityChangedReceiver extends BroadcastReceiver {
  private static final String LOG_TAG = IdentityChangedReceiver.class.getName();

  public static final String ACTION_DRIVER_LOGOUT = "com.opencabstandard.ACTION_DRIVER_LOGOUT";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(LOG_TAG, "onReceive(): " + intent.getAction());
    if (!ACTION_DRIVER_LOGOUT.equals(intent.getAction())) {
      return;
    }

    Authentication authentication = Prefs.getIdentity(context);
    if (authentication == null
        || authentication.getOpenCabProviderProfile("org.opencabstandard.identity") == null) {
      Log.d(LOG_TAG, "Ignoring OpenCab driver logout: no session takes its identity from OpenCab");
      return;
    }

    Analytics.logEvent(Analytics.LoginEvent.OPENCAB_LOGOUT);
    LogoutEvent logoutEvent = new LogoutEvent();
    logoutEvent.setExternalLogout(false);
    EventBus.getDefault().post(logoutEvent);
  }
}

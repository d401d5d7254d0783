package com.tordevio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.sdk.util.Strings;

/**
 * Takes the sign-in ticket that a link hands to the login screen (the "ticket" query parameter of
 * the intent's data, or a "ticket" extra). The ticket is kept until its sign-in succeeds or is
 * refused, so a start whose sign-in could not reach the server tries the same ticket again.
 */
public class LoginTicketHandler {
  private static final String LOG_TAG = LoginTicketHandler.class.getName();

  public static final String TICKET = "ticket";
  protected static final String PREF_LOGIN_TICKET = "PREF_LOGIN_TICKET";

  /**
   * Returns the ticket to sign in with: the intent's, else the one kept from an earlier start, else
   * null.
   */
  public static String handleTicket(Activity activity, Intent intent, AnalyticsWrapper analyticsWrapper) {
    String ticket = null;
    try {
      Uri data = intent != null ? intent.getData() : null;
      if (data != null && data.isHierarchical()) {
        ticket = data.getQueryParameter(TICKET);
      }
      if (!Strings.isValid(ticket) && intent != null) {
        ticket = intent.getStringExtra(TICKET);
      }
    } catch (Exception e) {
      Log.w(LOG_TAG, "Unreadable login ticket: " + e.getMessage());
      analyticsWrapper.logException(e);
      ticket = null;
    }

    if (Strings.isValid(ticket)) {
      Prefs.putString(activity, PREF_LOGIN_TICKET, ticket);
      return ticket;
    }
    return Prefs.getString(activity, PREF_LOGIN_TICKET, null);
  }

  /**
   * Forgets the kept ticket, once its sign-in has succeeded or been refused.
   */
  public static void clearOldDriveAxleAuth(Context context) {
    Prefs.remove(context, PREF_LOGIN_TICKET);
  }
}

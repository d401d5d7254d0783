/*
 * Sends login and token-verification requests through the injected Volley queue to the configured
 * base URL and to the Drive Axle service, and reports every outcome only as EventBus events, never
 * as return values. Each public network method builds its headers and parameters, posts a started
 * event where one exists, then enqueues the request; the Volley callbacks later parse JSON with
 * the shared snake_case Gson and post success or failure events. In most handlers a 4xx status is
 * flagged as an application error and anything else, including no response at all, as a connection
 * error. Successful user logins and verifications stamp a last-auth time in SharedPreferences
 * keyed by the client key.
 */
package com.tordevio.sdk.auth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.tordevio.app.Prefs;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.sdk.auth.event.DriveAxleAuthFailedEvent;
import com.tordevio.sdk.auth.event.DriveAxleAuthSucceededEvent;
import com.tordevio.sdk.auth.event.DriveAxleVerifyFailedEvent;
import com.tordevio.sdk.auth.event.DriveAxleVerifySucceededEvent;
import com.tordevio.sdk.auth.event.LoginFailedEvent;
import com.tordevio.sdk.auth.event.LoginStartedEvent;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.auth.event.TeamLoginSucceededEvent;
import com.tordevio.sdk.auth.event.UserSwitchEvent;
import com.tordevio.sdk.auth.event.VerifyFailedEvent;
import com.tordevio.sdk.auth.event.VerifyStartedEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.auth.event.VerifyTeamFailedEvent;
import com.tordevio.sdk.auth.event.VerifyTeamStartedEvent;
import com.tordevio.sdk.auth.event.VerifyTeamSucceededEvent;
import com.tordevio.sdk.scanning.internal.Requests;
import com.tordevio.sdk.util.FormRequest;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.UserAgent;
import com.tordevio.sdk.util.inject.InjectingApplication;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AuthManager {
  private static final String LOG_TAG = AuthManager.class.getName();

  protected static final String LAST_SUCCESSFUL_AUTH = "LAST_SUCCESSFUL_AUTH";
  /**
   * Maps snake_case JSON keys onto camelCase fields (for example "user_authentication" fills
   * userAuthentication) and writes null members when serialising custom verify data.
   */
  protected static Gson sGson = new GsonBuilder()
      .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
      .serializeNulls()
      .create();

  @Inject protected IConfig mConfig;
  @Inject protected RequestQueue mRequestQueue;
  @Inject protected EventBus mEventBus;
  @Inject protected SessionManager mSessionManager;

  protected Application mApplication;

  public AuthManager(Application application) {
    mApplication = application;

    ((InjectingApplication) mApplication).getAppComponent().inject(this);
  }

  /**
   * Team logins add the current session token as an Authorization header and post
   * TeamLoginSucceededEvent, leaving the session UUID and last-auth time untouched; plain logins
   * update both. For a team login, mSessionManager must hold an authentication when Volley builds
   * the headers.
   */
  public void login(final JsonObject authentication, final boolean isTeamLogin) {
    Log.i(LOG_TAG, "Authenticating with " + mConfig.getBaseUrl());

    String json = new Gson().toJson(authentication);
    // getBytes() with no argument encodes with the platform default charset; the bytes are
    // returned unchanged by the getBody override below.
    final byte[] body = json.getBytes();

    StringRequest req = new StringRequest(Request.Method.POST, mConfig.getBaseUrl() + "/authenticate", (String response) -> {
          Authentication user = parseResponse(response);
          if (isTeamLogin) {
            mEventBus.post(new TeamLoginSucceededEvent(user));
          } else {
            // The session UUID is written before LoginSucceededEvent is posted, so subscribers run
            // after it is stored.
            Prefs.putUserSessionUUID(mApplication);
            mEventBus.post(new LoginSucceededEvent(user));
            setLastSynced(mApplication,mConfig,new Date());
          }
    }, error -> {
          Log.i(LOG_TAG, "Authentication failed: " + error.getMessage());

          // A 401 posts LoginFailedEvent(401, true, server message); a 503 posts (503, false,
          // null); a timeout with no response posts (null, false, null).
          if (error.networkResponse != null &&
              error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500) {
            // Application error
            String resp = null;

            if (error.networkResponse.data != null) {
              resp = parseErrorMessage(error.networkResponse.data);
            }

            mEventBus.post(new LoginFailedEvent(error.networkResponse.statusCode, true, resp));
          } else {
            // Connection or network error
            Integer errorCode = error.networkResponse != null ? error.networkResponse.statusCode : null;

            mEventBus.post(new LoginFailedEvent(errorCode, false, null));
          }
    }) {
      @Override
      public Map<String, String> getHeaders() {
        // getHeaders is called by Volley when the request is sent, so the team token is read at
        // send time, not when login() was called.
        Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
        headers.put("Accept", "application/json; deep_objects=true; hos_menu_item_fixed=true; geotab_drive_oc=true");
        headers.put("Content-Type", "application/json");

        if (isTeamLogin) {
          Authentication authentication = mSessionManager.getAuthentication();

          headers.put("Authorization", "Token token=" + authentication.getToken());
        }

        return headers;
      }

      @Override
      public byte[] getBody() {
        return body;
      }
    };

    // 20 s initial timeout with one retry; backoff 1.0 doubles the timeout, so the retry waits
    // 20000 + 20000 × 1.0 = 40000 ms.
    req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    // Posted before enqueuing so subscribers always see the start before any outcome event.
    mEventBus.post(new LoginStartedEvent());
    mRequestQueue.add(req);
  }

  /**
   * Stores the new driver and team identities, announces the login and restarts on the dashboard;
   * the result is false on every path.
   */
  public boolean switchUser(Authentication newUser, Authentication team) {
    Prefs.putIdentity(mApplication, newUser);
    Prefs.putUserSessionUUID(mApplication);
    Prefs.putTeamIdentity(mApplication, team);
    mEventBus.post(new LoginSucceededEvent(newUser));
    setLastSynced(mApplication,mConfig,new Date());

    Intent intent = new Intent(mApplication, DashboardActivity.class);
    // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK drops
    // the existing back stack so the dashboard becomes the only screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    mApplication.getApplicationContext().startActivity(intent);

    return false;
  }

  /**
   * Same endpoint as login(), but the credentials go as form fields and the headers are built once
   * here rather than at send time; success never touches the session UUID.
   */
  public void loginDriveAxle(String id, final Map<String, String> authentication) {
    Log.d(LOG_TAG, "Authenticating with " + mConfig.getBaseUrl());

    Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
    headers.put("Accept", "application/json; deep_objects=true; hos_menu_item_fixed=true");

    FormRequest req = new FormRequest(Request.Method.POST, mConfig.getBaseUrl() + "/authenticate", authentication, headers, (String response) -> {
          Log.d(LOG_TAG, "Response: " + response);

          Authentication user = parseResponse(response);
          Log.i(LOG_TAG, "Authentication succeeded: " + user);

          mEventBus.post(new LoginSucceededEvent(user));
          setLastSynced(mApplication,mConfig,new Date());
    }, error -> {
          Log.i(LOG_TAG, "Authentication failed: " + error.getMessage());
          error.printStackTrace();

          if (error.networkResponse != null &&
              error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode < 500) {
            // Application error
            String resp = null;

            if (error.networkResponse.data != null) {
              resp = parseErrorMessage(error.networkResponse.data);
            }

            mEventBus.post(new LoginFailedEvent(error.networkResponse.statusCode, true, resp));
          } else {
            // Connection or network error
            Integer errorCode = error.networkResponse != null ? error.networkResponse.statusCode : null;

            mEventBus.post(new LoginFailedEvent(errorCode, false, null));
          }
    });

    req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    mEventBus.post(new LoginStartedEvent());
    mRequestQueue.add(req);
  }

  /**
   * The caller's map is modified in place: verify adds the token and possibly custom data to it.
   */
  public void verify(final Authentication currentAuth, Map<String, String> verifyParams) {
    verify(currentAuth, verifyParams, null);
  }

  public void verify(final Authentication currentAuth) {
    // A fresh map is passed so that verify's additions do not land in a shared map.
    verify(currentAuth, new HashMap<>());
  }


  /**
   * A parsed user is accepted only when no identity is stored or the stored username matches
   * ignoring case; for example stored "Driver1" and response "driver1" succeed, while response
   * "driver2" is dropped with no event at all. A null parse result also posts nothing.
   */
  public void verify(final Authentication currentAuth, Map<String, String> verifyParams, JsonObject verifyObject) {
    Log.d(LOG_TAG, "verify()");

    verifyParams.put("token", currentAuth.getToken());

    if (verifyObject != null) {
      String verifyData = sGson.toJson(verifyObject);

      Log.d(LOG_TAG, "Custom verify data: " + verifyData);
      // The custom object travels as one form field holding serialised JSON.
      verifyParams.put("custom", verifyData);
    }

    Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
    headers.put("Accept", "application/json; deep_objects=true; settings=true; hos_menu_item_fixed=true; geotab_drive_oc=true; features=action_request");

    FormRequest req = new FormRequest(Request.Method.POST, mConfig.getBaseUrl() + "/authenticate", verifyParams, headers, (String response) -> {
          Authentication newUser = parseResponse(response);
          Authentication user = Prefs.getIdentity(mApplication);

          if (newUser != null) {
            if (user != null && user.getUsername().equalsIgnoreCase(newUser.getUsername())) {
              // The event's new Authentication is given currentAuth's Drive Axle session so that
              // session is kept alongside the fresh user data.
              newUser.setDriveAxleAuthentication(currentAuth.getDriveAxleAuthentication());
              mEventBus.post(new VerifySucceededEvent(newUser, currentAuth));
              setLastSynced(mApplication,mConfig,new Date());
            } else if (user == null) {
              newUser.setDriveAxleAuthentication(currentAuth.getDriveAxleAuthentication());
              mEventBus.post(new VerifySucceededEvent(newUser, currentAuth));
              setLastSynced(mApplication, mConfig, new Date());
            }
          }
    }, error -> {
          Log.i(LOG_TAG, "Verify failed: " + error.toString());

          if (error.networkResponse != null && error.networkResponse.statusCode >= 400 &&
              error.networkResponse.statusCode < 500) {
            mEventBus.post(new VerifyFailedEvent(error, true));
          } else {
            mEventBus.post(new VerifyFailedEvent(error, false));
          }
    });
    // No retry policy is set here, so the request keeps Volley's default.
    mEventBus.post(new VerifyStartedEvent());
    mRequestQueue.add(req);
  }


  /**
   * Posts UserSwitchEvent with the verified user, or with null on any error; userAuth is passed
   * through untouched so subscribers know which switch it belongs to. No started event is posted,
   * and an unparsable-to-null response posts nothing.
   */
  public void verifyUserSwitch(final Authentication currentAuth, Authentication userAuth) {
    Log.d(LOG_TAG, "verifyUserSwitch()");

    Map<String, String> verifyParams = new HashMap<>();
    verifyParams.put("token", currentAuth.getToken());

    Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
    headers.put("Accept", "application/json; deep_objects=true; settings=true; hos_menu_item_fixed=true; geotab_drive_oc=true; features=action_request");

    FormRequest req = new FormRequest(Request.Method.POST, mConfig.getBaseUrl() + "/authenticate", verifyParams, headers, (String response) -> {
          Authentication newUser = parseResponse(response);
          if (newUser != null) {
            mEventBus.post(new UserSwitchEvent(newUser, userAuth));
          }
    }, error -> {
          Log.i(LOG_TAG, "Verify failed: " + error.toString());
          mEventBus.post(new UserSwitchEvent(null, userAuth));
    });

    mRequestQueue.add(req);
  }


  /**
   * Checks the token against the stored team identity with the same matching rule as verify. Only
   * 4xx failures are reported; network errors and 5xx statuses post no event.
   */
  public void verifyTeamDriver(final Authentication currentAuth) {
    Log.d(LOG_TAG, "verifyTeamDriver()");

    Map<String, String> verifyParams = new HashMap<>();
    verifyParams.put("token", currentAuth.getToken());

    Map<String, String> headers = UserAgent.createHeaders(mConfig, mApplication);
    headers.put("Accept", "application/json; deep_objects=true; settings=true; hos_menu_item_fixed=true; geotab_drive_oc=true; features=action_request");

    FormRequest req = new FormRequest(Request.Method.POST, mConfig.getBaseUrl() + "/authenticate", verifyParams, headers, (String response) -> {
          Authentication newUser = parseResponse(response);
          Authentication user = Prefs.getTeamIdentity(mApplication);

          if (newUser != null) {
            if (user != null && user.getUsername().equalsIgnoreCase(newUser.getUsername())) {
              mEventBus.post(new VerifyTeamSucceededEvent(newUser));
            } else if (user == null) {
              mEventBus.post(new VerifyTeamSucceededEvent(newUser));
            }
          }
    }, error -> {
          Log.i(LOG_TAG, "Verify failed: " + error.toString());

          if (error.networkResponse != null && error.networkResponse.statusCode >= 400 &&
              error.networkResponse.statusCode < 500) {
            mEventBus.post(new VerifyTeamFailedEvent(error, true));
          }
    });
    mEventBus.post(new VerifyTeamStartedEvent());
    mRequestQueue.add(req);
  }


  /**
   * A null authentication returns before any request or event. The result is attached to whatever
   * authentication the session holds when the response arrives, not to the argument, and
   * DriveAxleAuthSucceededEvent may carry null if the session has none.
   */
  public void authenticateDriveAxle(Authentication authentication) {
    if (authentication == null)
      return;

    Log.d(LOG_TAG, "Authenticating with Drive Axle at " + mConfig.getDriveAxleBaseUrl());

    Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);

    Map<String, String> params = new HashMap<>();
    // The SDK client key and the user's token are sent as nested form fields under
    // user_authentication.
    params.put("user_authentication[sdk_client_token]", mConfig.getClientKey());
    params.put("user_authentication[sdk_user_token]", authentication.getToken());

    FormRequest request =
        new FormRequest(Request.Method.POST, mConfig.getDriveAxleBaseUrl() + "/user_authentication", params, headers,
            response -> {
              DriveAxleAuthentication driveAxleAuth = parseDriveAxleResponse(response);
              Authentication auth = mSessionManager.getAuthentication();

              if (auth != null) {
                auth.setDriveAxleAuthentication(driveAxleAuth);
              }

              mEventBus.post(new DriveAxleAuthSucceededEvent(auth));
            }, error -> {
          Log.i(LOG_TAG, "Drive Axle authentication failed: " + error.toString());
          Authentication auth = mSessionManager.getAuthentication();

          if (auth != null) {
            // On failure the session's Drive Axle authentication is cleared, so later
            // verifyDriveAxle calls send nothing until a new authentication succeeds.
            auth.setDriveAxleAuthentication(null);
          }

          if (error.networkResponse != null && error.networkResponse.statusCode >= 400 &&
              error.networkResponse.statusCode < 500) {
            mEventBus.post(new DriveAxleAuthFailedEvent(error, true));
          } else {
            mEventBus.post(new DriveAxleAuthFailedEvent(error, false));
          }
        });


    // Timeouts grow by the 1.5 multiplier on each of three retries: 2500, 6250, 15625, then 39062
    // ms.
    request.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 1.5f));
    mRequestQueue.add(request);
  }

  public void verifyDriveAxle(Authentication currentUser) {
    verifyDriveAxle(currentUser, null);
  }

  /**
   * Nothing is sent and no event is posted unless the user already holds a Drive Axle
   * authentication. The Drive Axle access token goes in the query string; the push token fields
   * are sent only when a token is given, and then both together.
   */
  public void verifyDriveAxle(Authentication currentUser, String gcmTokenOrNull) {
    Log.d(LOG_TAG, "Verifying with Drive Axle");
    if (currentUser != null && currentUser.getDriveAxleAuthentication() != null) {
      Map<String, String> headers = Requests.makeDriveAxleHeaders(mConfig);
      headers.put("Accept", "application/json");

      Map<String, String> params = new HashMap<>();

      if (gcmTokenOrNull != null) {
        params.put("user_authentication[gcm_registration_id]", gcmTokenOrNull);
        params.put("user_authentication[gcm_enabled]", "1");
      }

      FormRequest request =
          new FormRequest(Request.Method.PUT, mConfig.getDriveAxleBaseUrl() +
              "/user_authentication/verify.json?auth_token=" +
              currentUser.getDriveAxleAuthentication().getAccessToken(), params, headers,
              response -> {
                DriveAxleAuthentication driveAxleAuth = parseDriveAxleResponse(response);
                Authentication auth = mSessionManager.getAuthentication();

                if (auth != null) {
                  auth.setDriveAxleAuthentication(driveAxleAuth);
                }

                mEventBus.post(new DriveAxleVerifySucceededEvent(auth));
              }, error -> {
            Log.i(LOG_TAG, "Drive Axle verify failed: " + error.toString());
            Authentication auth = mSessionManager.getAuthentication();

            if (auth != null) {
              auth.setDriveAxleAuthentication(null);
            }

            if (error.networkResponse != null && error.networkResponse.statusCode >= 400 &&
                error.networkResponse.statusCode < 500) {
              mEventBus.post(new DriveAxleVerifyFailedEvent(error, true));
            } else {
              mEventBus.post(new DriveAxleVerifyFailedEvent(error, false));
            }
          });


      // Three retries with multiplier 2.0 give timeouts of 2500, 7500, 22500 and 67500 ms.
      request.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 2.0f));
      mRequestQueue.add(request);
    }

  }

  /**
   * Expects a body of the form {"user": {...}} and returns the inner user, or null for a null body
   * or a null parse result. Malformed JSON throws from Gson and is not caught here, so it escapes
   * the calling listener.
   */
  protected Authentication parseResponse(String response) {
    if (response == null) {
      return null;
    }
    IdentityContainer container = sGson.fromJson(response, IdentityContainer.class);
    if (container != null) return container.user;
    return null;
  }

  /**
   * Expects {"user_authentication": {...}}; the field is null when that key is absent.
   */
  protected DriveAxleAuthentication parseDriveAxleResponse(String response) {
    DriveAxleResponseContainer container =
        sGson.fromJson(response, DriveAxleResponseContainer.class);

    return container.userAuthentication;
  }

  /**
   * Decodes the error body as UTF-8 and returns its "message" field. Any failure, including
   * malformed JSON or a null parse result, is caught and yields null, so a 4xx LoginFailedEvent
   * can still carry a null message.
   */
  protected String parseErrorMessage(byte[] data) {
    String resp = null;

    try {
      resp = new String(data, "UTF-8");
      Log.d(LOG_TAG, "Got error string: " + resp);

      ErrorMessage errorMessage = sGson.fromJson(resp, ErrorMessage.class);
      resp = errorMessage.message;
    } catch (Exception e) {
      Log.w(LOG_TAG, "Error handler error response: " + e.getMessage());
      resp = null;
    }

    return resp;
  }

  /**
   * Only the last-auth timestamp for the current client key is removed; identities in Prefs are
   * left as they are.
   */
  public void destroyEverything() {
    deleteLastSynced(mApplication,mConfig);
  }

  protected static void setLastSynced(Context context, IConfig config, Date lastSynced) {
    // The preferences file is named by the client key, so each client key keeps its own last-auth
    // time.
    SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
    SharedPreferences.Editor e = prefs.edit();

    // Stored as epoch milliseconds; commit() writes synchronously before returning.
    e.putLong(LAST_SUCCESSFUL_AUTH, lastSynced.getTime());
    e.commit();
  }

  public static void deleteLastSynced(Context context, IConfig config) {
    SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
    SharedPreferences.Editor e = prefs.edit();

    e.remove(LAST_SUCCESSFUL_AUTH);
    e.commit();
  }

  /**
   * A missing key reads as 0, and 0 or any negative value returns null rather than a Date.
   */
  public static Date getLastSynced(Context context, IConfig config) {
    SharedPreferences prefs = context.getSharedPreferences(config.getClientKey(), Context.MODE_PRIVATE);
    long lastSynced = prefs.getLong(LAST_SUCCESSFUL_AUTH, 0);

    if (lastSynced > 0) {
      return new Date(lastSynced);
    }
    return null;
  }

  /**
   * Shape of a JSON error body: {"message": "..."}.
   */
  private class ErrorMessage {
    public String message;

    public ErrorMessage() {}
  }

  /**
   * Shape of an authenticate response: {"user": {...}}.
   */
  public static class IdentityContainer {
    public Authentication user;
  }

  /**
   * The naming policy maps the JSON key "user_authentication" onto userAuthentication.
   */
  public static class DriveAxleResponseContainer {
    protected final DriveAxleAuthentication userAuthentication;

    public DriveAxleResponseContainer(DriveAxleAuthentication userAuth) {
      userAuthentication = userAuth;
    }
  }
}

/*
 * Keeps app settings and the signed-in identity in one private SharedPreferences file, through
 * static helpers that each open that file from the given Context and commit every write at once.
 * Each identity is stored as Gson JSON under its own key, one for the main identity and one for
 * the team identity, and is decoded again on every read. Storing the main identity first compares
 * the stored OpenCabConfiguration with the new one, and posts an
 * OpenCabIdentityInformationChangedEvent on the default EventBus only when they differ. The
 * remaining helpers are typed getters and setters over fixed keys, each with a fixed default.
 */
package com.tordevio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.OpenCabConfiguration;
import com.tordevio.sdk.auth.event.OpenCabIdentityInformationChangedEvent;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.UUID;

public class Prefs {

    private static final String LOG_TAG = Prefs.class.getName();

    public static final String PREF_AUTO_CAPTURE_LOGS_DATETIME = "PREF_AUTO_CAPTURE_LOGS_DATETIME";

    /**
     * Every helper reads and writes this one file, so changing the name leaves all earlier values
     * behind in the old file.
     */
    public static final String PREFS_NAME = "eleos";
    public static final String PREF_OPENCAB_USER = "PREF_OPENCAB_USER";
    public static final String PREF_OPENCAB_VI = "PREF_OPENCAB_VI";
    public static final String PREF_OPENCAB_HOS_PROVIDER_FOUND = "PREF_OPENCAB_HOS_PROVIDER_FOUND";
    public static final String PREF_OPENCAB_IDENTITY_PROVIDER_FOUND =
            "PREF_OPENCAB_IDENTITY_PROVIDER_FOUND";
    public static final String PREF_AUTO_CAPTURE_LOGS_IDENTITY_CHANGED_DATETIME =
            "PREF_AUTO_CAPTURE_LOGS_IDENTITY_CHANGED_DATETIME";
    public static final String PREF_LAST_WEB_URL = "PREF_LAST_WEB_URL";
    public static final String PREF_LAST_INBOX_COUNT = "PREF_LAST_INBOX_COUNT";
    public static final String PREF_MAP_VERSION = "PREF_MAP_VERSION";
    public static final String PREF_MAP_NEWEST_VERSION = "PREF_MAP_NEWEST_VERSION";
    /**
     * Private, so this entry is reached only through getVersion and setVersion.
     */
    private static final String PREF_APP_VERSION_CODE = "PREF_APP_VERSION_CODE";
    /**
     * The key strings differ in style, but stored data sits under these exact values, so changing
     * a value hides the entries already saved under the old one.
     */
    public static final String PREF_USER_SESSION_UUID = "user_session_uuid";
    public static final String PREF_AUTHENTICATION_JSON = "authentication_json";
    public static final String PREF_TEAM_AUTHENTICATION_JSON = "PREF_TEAM_AUTHENTICATION_JSON";

    /**
     * Opened with MODE_PRIVATE, so only this app can read the file; callers that want several
     * changes in one commit can use getPreferencesEditor directly.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Returns null when the key is absent; otherwise each call parses a new Authentication, so
     * hasIdentity followed by getIdentity parses the JSON twice. Gson writes a null identity as
     * the text "null" and reads that back as null, so after putIdentity(context, null) this
     * returns null even though contains() reports the key as present.
     */
    public static Authentication getIdentity(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String authJson = preferences.getString(PREF_AUTHENTICATION_JSON, null);
        if (authJson != null) {
            return new Gson().fromJson(authJson, Authentication.class);
        }
        return null;
    }

    /**
     * The change check runs before putString because it reads the stored identity as the old
     * value; once the write happens there is nothing left to compare against. A null auth is
     * accepted and counts as having no configuration.
     */
    public static void putIdentity(Context context, Authentication auth) {
        if (isOpenCabConfigurationChanged(context, auth)) {
            Log.d(LOG_TAG, "OpenCab information changed. Broadcasting event.");
            // Each of these log lines may parse the stored JSON again, up to twice, because
            // getIdentity does not cache.
            Log.d(LOG_TAG, "OpenCab old config: " + (hasIdentity(context) && getIdentity(context).getOpenCabConfiguration() != null ? getIdentity(context).getOpenCabConfiguration().toString() : null));
            Log.d(LOG_TAG, "OpenCab new config: " + (auth != null && auth.getOpenCabConfiguration() != null ? auth.getOpenCabConfiguration().toString() : null));
            EventBus.getDefault().post(new OpenCabIdentityInformationChangedEvent());
        } else {
            Log.d(LOG_TAG, "OpenCab information has not changed.");
        }

        putString(context, PREF_AUTHENTICATION_JSON, new Gson().toJson(auth));
    }

    /**
     * Unlike putIdentity, this posts the event every time and before the write, so a subscriber
     * that reads getTeamIdentity while the event is delivered on the posting thread still sees the
     * previous team identity.
     */
    public static void putTeamIdentity(Context context, Authentication auth) {
        EventBus.getDefault().post(new OpenCabIdentityInformationChangedEvent());
        putString(context, PREF_TEAM_AUTHENTICATION_JSON, new Gson().toJson(auth));
    }

    public static Authentication getTeamIdentity(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String authJson = preferences.getString(PREF_TEAM_AUTHENTICATION_JSON, null);
        if (authJson != null) {
            return new Gson().fromJson(authJson, Authentication.class);
        }
        return null;
    }

    /**
     * Only deletes the key; no event is posted, even though the next putIdentity will then compare
     * against a null configuration.
     */
    public static void removeIdentity(Context context) {
        remove(context, PREF_AUTHENTICATION_JSON);
    }

    public static void removeTeamIdentity(Context context) {
        remove(context, PREF_TEAM_AUTHENTICATION_JSON);
    }

    public static boolean hasIdentity(Context context) {
        return getIdentity(context) != null;
    }

    public static boolean hasTeamIdentity(Context context) {
        return getTeamIdentity(context) != null;
    }

    /**
     * Example: nothing stored and a new configuration present gives true; a stored configuration
     * and a null auth gives true; two non-null configurations give true only when equals() is
     * false, so the result depends on how OpenCabConfiguration defines equals.
     */
    private static boolean isOpenCabConfigurationChanged(Context context, Authentication auth) {
        OpenCabConfiguration oldOpenCabConfig = hasIdentity(context) ? getIdentity(context).getOpenCabConfiguration() : null;
        OpenCabConfiguration newOpenCabConfig = (auth != null) ? auth.getOpenCabConfiguration() : null;

        if ((oldOpenCabConfig == null) && (newOpenCabConfig != null)) {
            return true;
        } else if ((oldOpenCabConfig != null) && (newOpenCabConfig == null)) {
            return true;
        } else if ((oldOpenCabConfig != null) && (newOpenCabConfig != null)) {
            // We know neither config object is null at this point
            return !oldOpenCabConfig.equals(newOpenCabConfig);
        } else {
            // Both are null
            return false;
        }
    }

    /**
     * commit() writes to disk before returning, so a value written here is readable by the next
     * call on any thread; its boolean result is not checked.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * value is unboxed for editor.putLong, so a null value throws NullPointerException.
     */
    public static void putLong(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, defValue);
    }

    /**
     * defValue is unboxed in the same way, so a null default throws even when the key exists; the
     * stored long comes back boxed.
     */
    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(key, defValue);
    }


    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove(key);
        editor.commit();
    }

    /**
     * Deletes every key in the file, both identities and the session UUID included, and posts no
     * identity event.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.clear();
        editor.commit();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.contains(key);
    }

    /**
     * Writes the same key that getLastInboxCount reads; count must be non-null because it is
     * unboxed.
     */
    public static void setLastInboxCount(Context context, Long count) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(PREF_LAST_INBOX_COUNT, count);
        editor.commit();
    }

    /**
     * 0 when no count has been stored yet.
     */
    public static Long getLastInboxCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong(PREF_LAST_INBOX_COUNT, 0);
    }

    public static void setMapVersion(Context context, String mapVersion) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(PREF_MAP_VERSION, mapVersion);
        editor.commit();
    }

    public static void setNewestMapVersion(Context context, String newestMapVersion) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(PREF_MAP_NEWEST_VERSION, newestMapVersion);
        editor.commit();
    }

    /**
     * Both map version getters return "UNKNOWN" when the version was never set, so callers can
     * compare the two strings without a null check.
     */
    public static String getMapVersion(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(PREF_MAP_VERSION, "UNKNOWN");
    }

    public static String getNewestMapVersion(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(PREF_MAP_NEWEST_VERSION, "UNKNOWN");
    }

    public static void setOpenCabUser(Context context, String openCabUser) {
        Prefs.putString(context, PREF_OPENCAB_USER, openCabUser);
    }

    /**
     * null until setOpenCabUser has stored a value; the VI getter below behaves the same way.
     */
    public static String getOpenCabUser(Context context) {
        return Prefs.getString(context, PREF_OPENCAB_USER, null);
    }

    public static void setOpenCabVI(Context context, String openCabVI) {
        Prefs.putString(context, PREF_OPENCAB_VI, openCabVI);
    }

    public static String getOpenCabVI(Context context) {
        return Prefs.getString(context, PREF_OPENCAB_VI, null);
    }

    public static void setOpencabHOSProviderFound(Context context, boolean isFound) {
        Prefs.putBoolean(context, PREF_OPENCAB_HOS_PROVIDER_FOUND, isFound);
    }

    /**
     * Both provider flags read as false until they are explicitly set.
     */
    public static boolean getOpencabHOSProviderFound(Context context) {
        return Prefs.getBoolean(context, PREF_OPENCAB_HOS_PROVIDER_FOUND, false);
    }

    public static void setOpencabIdentityProviderFound(Context context, boolean isFound) {
        Prefs.putBoolean(context, PREF_OPENCAB_IDENTITY_PROVIDER_FOUND, isFound);
    }

    public static boolean getOpencabIdentityProviderFound(Context context){
        return Prefs.getBoolean(context, PREF_OPENCAB_IDENTITY_PROVIDER_FOUND, false);
    }
    /**
     * Each call generates a new random UUID and replaces the previous one, so calling it again
     * starts a new session id; getUserSessionUUID returns null until the first call.
     */
    public static void putUserSessionUUID(Context context) {
        Prefs.putString(context, PREF_USER_SESSION_UUID, UUID.randomUUID().toString());
    }

    public static String getUserSessionUUID(Context context) {
        return Prefs.getString(context, PREF_USER_SESSION_UUID, null);
    }

    /**
     * The argument named loadId is stored under the auto-capture datetime key and read back by
     * getAutoCaptureLogsDate.
     */
    public static void setAutoCaptureLogsDate(Context context, Long loadId) {
        Prefs.putLong(context, PREF_AUTO_CAPTURE_LOGS_DATETIME, loadId);
    }

    public static Long getAutoCaptureLogsDate(Context context, Long defaultValue) {
        return Prefs.getLong(context, PREF_AUTO_CAPTURE_LOGS_DATETIME, defaultValue);
    }

    public static void setAutoCaptureLogsIdentityChangedDate(Context context, Long loadId) {
        Prefs.putLong(context, PREF_AUTO_CAPTURE_LOGS_IDENTITY_CHANGED_DATETIME, loadId);
    }

    public static Long getAutoCaptureLogsIdentityChangedDate(Context context, Long defaultValue) {
        return Prefs.getLong(context, PREF_AUTO_CAPTURE_LOGS_IDENTITY_CHANGED_DATETIME, defaultValue);
    }

    /**
     * 0 when no version has been stored, so a first run reads as version 0.
     */
    public static Long getVersion(Context context) {
        Long defaultValue = 0L;
        return Prefs.getLong(context, PREF_APP_VERSION_CODE, defaultValue);
    }

    public static void setVersion(Context context, Long version) {
        Prefs.putLong(context, PREF_APP_VERSION_CODE, version);
    }
}

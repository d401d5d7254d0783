/*
 * Sends app usage events to Firebase Analytics and diagnostics to Firebase Crashlytics through
 * static methods, and keeps a simple in-memory timer that writes elapsed times to the device log.
 * Every nested enum except UserCustomKey implements Event, and logEvent sends the constant's
 * name() as the event name with string parameters packed into a Bundle. logMenuAction turns a menu
 * Action into one of those events before calling logEvent. The Analytics calls share one
 * FirebaseAnalytics field that init sets, while the Crashlytics calls fetch their instance on each
 * use. Timer groups live in a static map: startTimer creates a group, timerEvent adds timestamped
 * labels, and stopTimer prints offsets from the start and then removes the group.
 */
package com.tordevio.app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tordevio.sdk.util.Action;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Analytics {
    /**
     * getName gives the fully qualified class name, and stopTimer appends TIMER_PREFIX to it so
     * timer output can be filtered apart from the other log lines.
     */
    private static final String LOG_TAG = Analytics.class.getName();
    /**
     * Only init sets this. logEvent and setAnalyticsUserId dereference it without a null check, so
     * init must run before either is called.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static final String SCREEN_ACTION_TYPE = "SCREEN_ACTION_TYPE";
    public static final String STOP_ACTION_TYPE = "STOP_ACTION_TYPE";
    public static final String LOAD_ACTION_TYPE = "LOAD_ACTION_TYPE";
    public static final String INFO_CARD_ACTION_TYPE = "INFO_CARD_ACTION_TYPE";
    public static final String TODO_ACTION_TYPE = "TODO_ACTION_TYPE";
    public static final String DASHBOARD_INFO_ACTION_TYPE = "DASHBOARD_INFO_ACTION_TYPE";

    public static final String TIMER_GROUP_BLUE_RIBBON = "TIME_TO_BLUE_RIBBON";

    // Route/Stop Error Reporting Error Type
    public static final String ROUTE_ERROR_TYPE = "ROUTE_ERROR_TYPE";
    public static final String STOP_ERROR_TYPE = "STOP_ERROR_TYPE";

    /**
     * Appended to LOG_TAG only for the lines stopTimer prints when it reports a group.
     */
    private static final String TIMER_PREFIX = ":ELEOS TIMER";

    // Parameter keys for the labels of menu actions
    public static final String MENU_SCREEN_LABEL = "MENU_SCREEN_LABEL";
    /**
     * Used by both the BROWSER and EMBEDDED_BROWSER cases of logMenuAction, so the logged event
     * tells the two apart only by its label value.
     */
    public static final String MENU_BROWSER_LABEL = "MENU_BROWSER_LABEL";
    public static final String MENU_TRANSACTION_EDITOR_LABEL = "MENU_TRANSACTION_EDITOR_LABEL";
    public static final String MENU_SCAN_FLOW_LABEL = "MENU_SCAN_FLOW_LABEL";

    public static final String MEDIA_LIBRARY_SEARCH_INPUT = "MEDIA_LIBRARY_SEARCH_INPUT";

    public static final String MAP_UPDATE_VERSION = "MAP_UPDATE_VERSION";

    public static final String NAV_EVENT_GUIDANCE = "eleos";
    public static final String NAV_EVENT_OVERVIEW = "route_overview";
    public static final String NAV_EVENT_ARRIVAL = "arrive_destination";
    public static final String NAV_EVENT_TRIP_PLANNER = "trip_planner";
    public static final String NAV_EVENT_START = "start_navigation";

    /**
     * The constant names of this and the other Event enums reach Firebase verbatim through name(),
     * so renaming a constant changes the event name that is reported.
     */
    public enum MenuEvent implements Event {
        MENU_HOME,
        MENU_LOADS,
        MENU_MESSAGES,
        MENU_PAYROLL,
        MENU_TODO,
        MENU_DOCUMENTS,
        MENU_TRANSACTION_EDITOR,
        MENU_SEND_TRANSACTION,
        MENU_NEWS,
        MENU_VIDEO_LIBRARY,
        MENU_BROWSER,
        MENU_TELEPHONE,
        MENU_SCAN_FLOW,
        MENU_SCREEN,
        MENU_NAVIGATION,
        MENU_SETTINGS,
        MENU_MEDIA_LIBRARY,
        MENU_HOS,
        MENU_LAUNCH_URL,
        MENU_LOGOUT,
        MENU_SUPPRESS_SCAN_IMPORT,
    }

    public enum BarcodeEvent implements Event {
        BARCODE_SCANNER_NON_OPERATIONAL
    }

    public enum DashboardEvent implements Event {
        DASHBOARD_LOAD_LIST,
        DASHBOARD_LOAD_DETAILS,
        DASHBOARD_TRIP_PLANNER,
        DASHBOARD_MESSAGE_LIST,
        DASHBOARD_MESSAGE_DETAILS,
        DASHBOARD_MESSAGE_NEW,
        DASHBOARD_NEWS_LIST,
        DASHBOARD_NEWS_DETAILS,
        DASHBOARD_NEWS_VIDEO,
        DASHBOARD_TRUCK_MAP,
        DASHBOARD_PAYROLL_LIST,
        DASHBOARD_TODO_LIST,
        DASHBOARD_TODO_ACTION,
        DASHBOARD_HOS_DETAILS,
        DASHBOARD_HOS_CLOCK_SHOW,
        DASHBOARD_HOS_CLOCK_HIDE,
        DASHBOARD_INFO_ACTION,
        DASHBOARD_TEAM_LOGIN,
        DASHBOARD_OPENCAB_DETAILS,
    }

    public enum LoginEvent implements Event {
        GUEST_LOGIN,
        ZONAR_LOGIN,
        OPENCAB_LOGIN,
        LOGOUT,
        OPENCAB_LOGOUT,
        ZONAR_LOGOUT,
        LOGIN_HELP_TAP,
        SHOW_PASSWORD,
        HIDE_PASSWORD,
    }

    public enum InMotionEvent implements Event {
        APP_LOCKED,
        INMOTION_PLAY_MESSAGES,
    }

    public enum LoadsEvent implements Event {
        LOAD_LIST_DETAIL,
        LOAD_LIST_WORK,
        LOAD_LIST_HISTORY,
        LOAD_LIST_RESCAN,
        LOAD_DETAIL_NOT_FOUND,
        LOAD_DETAIL_DOCUMENT_LIST,
        LOAD_DETAIL_RESCAN,
        LOAD_DETAIL_ACTION,
        LOAD_DETAIL_ATTACHMENT_PLAY_VIDEO,
        LOAD_DETAIL_ATTACHMENT_VIEW_PDF,
        LOAD_DETAIL_ATTACHMENT_VIEW_IMAGE,
        LOAD_DETAIL_ATTACHMENT_IMAGE_UNSUPPORTED,
        ATTACHMENT_LIST,
        ATTACHMENT_LIST_PLAY_VIDEO,
        ATTACHMENT_LIST_VIEW_PDF,
        ATTACHMENT_LIST_VIEW_IMAGE,
        ATTACHMENT_LIST_VIEW_UNSUPPORTED,
        STOP_ACTION,
        STOP_WEATHER_ENABLED,
        STOP_LAUNCH_NAVIGATION,
        STOP_LAUNCH_MAP,
        WORKFLOW_ACTION_RETRY,
        WORKFLOW_ACTION_ONLINE,
        WORKFLOW_ACTION_OFFLINE,
        WORKFLOW_ACTION_ERROR,
        UPDATE_LOADS_RECEIVED,
    }

    public enum MessageEvent implements Event {
        MESSAGE_LIST_DETAIL,
        MESSAGE_LIST_NEW,
        MESSAGE_LIST_DELETE,
        MESSAGE_LIST_MARK_READ,
        MESSAGE_DETAIL_DELETE,
        MESSAGE_DETAIL_REPLY,
        MESSAGE_NEW_CHAT,
        MESSAGE_NEW_FORM,
    }

    public enum ScanFlowEvent implements Event {
        SCAN_FLOW_IMPORT,
        SCAN_FLOW_PREVIEW_ROTATE,
        SCAN_FLOW_PAGE_PREVIEW_RESCAN,
        SCAN_FLOW_PAGE_PREVIEW_DELETE,
        SCAN_FLOW_PAGE_LIST_ADD,
        SCAN_FLOW_PAGE_LIST_PREVIEW,
        SCAN_FLOW_PAGE_LIST_DELETE,
        SCAN_FLOW_MOVE_UP,
        SCAN_FLOW_MOVE_DOWN,
        CAPTURE_FLASH_ON,
        CAPTURE_FLASH_OFF,
        CAPTURE_NO_FLASH,
        CAPTURE_IMPORT_DISABLED,
        CAPTURE_IMPORT_ENABLED,
        IMAGE_ENHANCEMENT_DURATION,
        PAGE_UPLOAD_DURATION,
        ORIGINAL_IMAGE_MEGAPIXELS,
        ORIGINAL_IMAGE_DIMENSIONS,
    }

    public enum DocumentEvent implements Event {
        DOCUMENT_LIST_DETAIL,
        DOCUMENT_LIST_RESCAN,
        DOCUMENT_DETAIL_PAGE,
        DOCUMENT_DETAIL_COPY_CONFIRMATION,
        DOCUMENT_DETAIL_RESEND,
        UNSENT_DOCUMENTS_AT_LAUNCH,
        NO_DOCUMENTS_AT_LAUNCH,
        UPLOAD_TAKING_LONGER_THAN_EXPECTED
    }

    public enum RescanEvent implements Event {
        RESCAN_LIST_DETAIL,
        RESCAN_DETAIL_RESCAN,
        RESCAN_DETAIL_DECLINE,
    }

    public enum NewsEvent implements Event {
        NEWS_LIST_DETAIL,
        NEWS_LIST_VIDEO,
        NEWS_LIST_IMAGE,
        NEWS_DETAIL_VIDEO,
        NEWS_DETAIL_IMAGE,
    }

    public enum TodoEvent implements Event {
        TODO_LIST_ACTION,
        TODO_COMPLETED,
    }

    public enum ScreenEvent implements Event {
        SCREEN_ACTION,
    }

    public enum PayrollEvent implements Event {
        PAYROLL_LIST_DETAIL,
        PAYROLL_DETAIL_DETAIL,
    }

    public enum NavigationEvent implements Event {
        START_NAVIGATION,
        OPEN_ROUTE_OPTIONS,
        NAVIGATION_MUTE,
        NAVIGATION_UNMUTE,
        COMPASS_CENTER,
        ROUTE_CLEARED,
        REROUTE_SUCCESS,
        ROUTE_ERROR,
        WEIGH_STATION_ALERT,
        NAVIGATION_RETURN_TO_APP,
        DESTINATION_ARRIVED,
        STOP_NAVIGATION_EXIT,
        STOP_NAVIGATION_EVENT,
        TRAFFIC_REROUTE,
        NAVIGATION_PLAY_MESSAGES,
        SATELLITE_VIEW,
        RESUME_NAVIGATION,
        RESTART_NAVIGATION,
        ZOOMED_MAP_DURING_NAVIGATION,
        RECENTERED_MAP_AFTER_ZOOMING_DURING_NAV,
        REPORT_ISSUE_IN_NAVIGATION_STARTED,
        REPORT_ISSUE_IN_NAVIGATION_SUCCESS,
        REPORT_ISSUE_IN_NAVIGATION_FAILURE,
        ROUTE_ERROR_NOT_ALLOWED,
        REROUTE_NOT_ALLOWED,
        REROUTE_SERVER_WARNING,
        OVERVIEW_NETWORK_ERROR,
        OVERVIEW_SERVER_ERROR,
        REROUTE_NETWORK_ERROR,
        REROUTE_SERVER_ERROR,
        NAVIGATION_DESTROYED
    }

    public enum TripPlannerEvent implements Event {
        TP_SERVER_ERROR,
        TP_NETWORK_ERROR,
        TP_SHOW_HOS_OPTIONS,
        INFO_WINDOW_AVOID_MANEUVER,
        INFO_WINDOW_IGNORE_MANEUVER,
        INFO_WINDOW_STREET_VIEW,
        TP_SHOW_SEARCH_OPTIONS,
        TP_SHOW_POI_DETAILS,
        TP_STATE_TOGGLE_CLICKED,
        TP_DETAILS_SPACER_CLICKED,
        TP_MAP_SPACER_CLICKED,
        TP_OVERVIEW_BAR_CLICKED,
        POI_CALL,
        POI_NAVIGATE,
        MOVE_PIN,
        SAVE_PIN,
        CANCEL_MOVE_PIN,
        RESET_MOVE_PIN,
        SHOW_RECOMMENDATION_PROMPT,
        ACCEPT_RECOMMENDATION,
        IGNORE_RECOMMENDATION,
        ADD_STOP_LONG_PRESS,
        ADD_VIA_LONG_PRESS,
        ADD_STOP_POI,
        ADD_STOP,
        ADD_STOP_PANE_OPENED,
        ADD_STOP_PANE_CLOSED,
        LOAD_LOCATION_TRACKING_STARTED,
        LOAD_LOCATION_TRACKING_STOPPED,
        SHOW_POLICY_DETAILS,
        MUTE_POLICY_VIOLATION
    }

    public enum StopMenuEvent implements  Event {
        EDIT_STOP,
        MOVE_STOP_UP,
        MOVE_STOP_DOWN,
        ADD_STOP_BEFORE,
        ADD_STOP_AFTER,
        DELETE_STOP,
    }

    public enum MapDownloadEvent implements Event {
        MAP_DOWNLOAD_STARTED,
        MAP_DOWNLOAD_SUCCESS,
        MAP_DOWNLOAD_FAILED,
        MAP_DOWNLOAD_STATUS,
        MAP_DOWNLOAD_SD_MOUNTED_UNAVAILABLE,
        MAP_UPDATE_STARTED,
        GET_MAP_PACKAGE_COMPLETE,
        MAP_UPDATE_AVAILABLE,
        MAP_UPDATE_NOT_AVAILABLE,
        MAP_UPDATE_SKIPPED_NOT_AUTHENTICATED,
        PERFORM_MAP_DATA_UPDATE_COMPLETE,
        INSTALL_MAP_PACKAGES_COMPLETE,
        UNINSTALL_MAP_PACKAGES_COMPLETE,
        MAP_UPD_SKPD_UNMTRD_REQ_NOT_ON_UNMTRD_N,
        MAP_UPD_ST_MTRD_NOT_REQ,
        MAP_UPD_SKPD_NO_CONNECTION,
        MAP_UPD_ST_UNMTRD_REQ_NOT_ON_MTRD_NTWRK,
        MAP_DOWNLOAD_UNFINISHED,
        MAP_DELETE_REGION_FAILED,
        MAP_DELETE_REGION_COMPLETE,
    }

    public enum VideoLibraryEvent implements  Event {
        PLAY_VIDEO,
        VIEW_PDF,
        VIEW_IMAGE,
        MEDIA_NOT_SUPPORTED,
        MEDIA_LIBRARY_OPEN_SEARCH,
    }

    public enum SettingsEvent implements Event {
        SETTINGS_NOTICES,
        SETTINGS_PRIVACY_POLICY,
        SETTINGS_LOGOUT,
        SETTINGS_UPDATE_MAPS,
    }

    public enum WebEvent implements Event {
        WEB_PRINT,
    }


    public enum DriveAxleEvent implements Event {
        REGISTRATION,
    }

    public enum LoginHelpEvent implements Event {
        LOGIN_HELP_PAGE_ACTION_TAP,
        LOGIN_HELP_PAGE_BACK_TAP,
    }

    /**
     * Implementing Event lets these statuses go to logEvent like any other event, and the constant
     * name is the event name; for example, SUCCESS is sent as "SUCCESS".
     */
    public enum ROUTE_API_STATUS implements Event {
        UNKNOWN, SUCCESS, NETWORK_ERROR, SERVER_ERROR,
    }

    /**
     * Implements CustomKey rather than Event, so these constants cannot be passed to logEvent;
     * setCustomKey below takes a plain String key.
     */
    public enum UserCustomKey implements CustomKey {
        SD_CARD_REQUIRED,
        SD_CARD_FOUND,
        SD_CARD_NOT_FOUND,
        DISALLOW_METERED_MAP_DOWNLOADS,
        METERED_NETWORK,
    }

    public enum DeeplinkEvent implements Event {
        DEEP_LINK_LOAD_SUCCESS,
        DEEP_LINK_LOAD_FAILURE
    }

    public enum ActionRequestEvent implements Event {
        ACTION_REQUEST_RESPONSE_NOT_REQUIRED,
        ACTION_REQUEST_SNOOZED,
        ACTION_REQUEST_MENU_TAP,
    }

    public enum OpenCabEvent implements Event {
        OPENCAB_HOS_PROVIDER_FOUND,
        OPENCAB_IDENTITY_PROVIDER_FOUND,
    }

    /** Implemented by end users to allow ensure a finite set of custom keys */
    public interface CustomKey {
        /**
         * Satisfied by the name() that every enum already has, so an enum can implement this
         * interface with no extra code.
         */
        String name();
    }

    /** Implemented by end users to allow ensure a finite set of events */
    public interface Event { String name(); }

    /**
     * Must run before logEvent or setAnalyticsUserId. A second call replaces the field with
     * whatever getInstance returns for the given context.
     */
    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Maps the Action's type to a MenuEvent. SCREEN, BROWSER, EMBEDDED_BROWSER, SCAN_FLOW and
     * TRANSACTION_EDITOR also attach action.getLabel() under their own key, while the other
     * handled types send no parameters.
     */
    public static void logMenuAction(Action action) {

        switch (action.getType()) {
            case HOME: {
                logEvent(MenuEvent.MENU_HOME);
                break;
            }
            case SCREEN: {
                Map<String, String> params = new HashMap<>();
                params.put(MENU_SCREEN_LABEL, action.getLabel());
                logEvent(MenuEvent.MENU_SCREEN, params);
                break;
            }
            case MESSAGES: {
                logEvent(MenuEvent.MENU_MESSAGES);
                break;
            }
            case SEND_TRANSACTION: {
                logEvent(MenuEvent.MENU_SEND_TRANSACTION);
                break;
            }
            // Fall-through: both browser types report the same MENU_BROWSER event with the same
            // label key.
            case BROWSER:
            case EMBEDDED_BROWSER: {
                Map<String, String> params = new HashMap<>();
                params.put(MENU_BROWSER_LABEL, action.getLabel());
                logEvent(MenuEvent.MENU_BROWSER, params);
                break;
            }
            case DOCUMENTS_LIST: {
                logEvent(MenuEvent.MENU_DOCUMENTS);
                break;
            }
            case SCAN_FLOW: {
                Map<String, String> params = new HashMap<>();
                params.put(MENU_SCAN_FLOW_LABEL, action.getLabel());
                logEvent(MenuEvent.MENU_SCAN_FLOW, params);
                break;
            }
            case LOAD_LIST: {
                logEvent(MenuEvent.MENU_LOADS);
                break;
            }
            case NEWS: {
                logEvent(MenuEvent.MENU_NEWS);
                break;
            }
            case TELEPHONE: {
                logEvent(MenuEvent.MENU_TELEPHONE);
                break;
            }
            case PAYROLL: {
                logEvent(MenuEvent.MENU_PAYROLL);
                break;
            }
            case TRANSACTION_EDITOR: {
                Map<String, String> params = new HashMap<>();
                params.put(MENU_TRANSACTION_EDITOR_LABEL, action.getLabel());
                logEvent(MenuEvent.MENU_TRANSACTION_EDITOR, params);
                break;
            }
            case TODO: {
                logEvent(MenuEvent.MENU_TODO);
                break;
            }
            case VIDEO_LIBRARY: {
                logEvent(MenuEvent.MENU_VIDEO_LIBRARY);
                break;
            }
            case LOGOUT: {
                logEvent(MenuEvent.MENU_LOGOUT);
                break;
            }
            case NAVIGATION: {
                logEvent(MenuEvent.MENU_NAVIGATION);
                break;
            }
            case SETTINGS: {
                logEvent(MenuEvent.MENU_SETTINGS);
                break;
            }
            case MEDIA_LIBRARY: {
                logEvent(MenuEvent.MENU_MEDIA_LIBRARY);
                break;
            }
            case HOS: {
                logEvent(MenuEvent.MENU_HOS);
                break;
            }
            case LAUNCH_URL: {
                // Track entire URL?
                logEvent(MenuEvent.MENU_LAUNCH_URL);
                break;
            }
            // A type with no case here sends nothing to Firebase and only produces a warning in
            // the device log.
            default: Log.w(LOG_TAG, "Unknown Action type: " + action.getType());
        }
    }

    /**
     * Passes an empty map, so Firebase receives an empty Bundle rather than null.
     */
    public static void logEvent(Event event) {
        logEvent(event, new HashMap<>());
    }

    /**
     * Copies each map entry into the Bundle as a string extra, so numeric values arrive as text. A
     * null map also yields an empty Bundle. The debug log line shows only the event name, not its
     * parameters.
     */
    public static void logEvent(Event event, Map<String, String> parameters) {
        Log.d(LOG_TAG, "ANALYTICS - " + event.name());

        Bundle bundle = new Bundle();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                bundle.putString(key, parameters.get(key));
            }
        }

        mFirebaseAnalytics.logEvent(event.name(), bundle);
    }

    // Custom crash stuff below

    public static void logException(Exception exception) {
        // Crashlytics records the exception as a non-fatal report; this method neither rethrows it
        // nor stops execution.
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    public static void logMessage(String message) {
        // Adds the text to the Crashlytics log that is attached to later crash or non-fatal
        // reports, not to the device log.
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void setCustomKey(String key, boolean value) {
        // Only boolean values are accepted here, and any string can serve as the key.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void setAnalyticsUserId(String userId) {
        // Sets the Firebase Analytics user id only. The Crashlytics id is set separately by
        // setUserId, so a caller that wants both must call both methods.
        mFirebaseAnalytics.setUserId(userId);
    }

    public static void setUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    /**
     * The following methods are for timer event tracking
     */
    private static HashMap<String, LinkedHashMap<String, Long>> mTimerGroups = new LinkedHashMap<String, LinkedHashMap<String, Long>>();

    /**
     * Start a single timer instance that will be identified by the group name
     * @param groupName The group identifier
     */
    public static void startTimer(String groupName) {
        // Replaces any group already stored under this name, so a second call restarts the timer
        // and discards the events recorded in between.
        Log.d(LOG_TAG, "Start timer: " + groupName);

        // A LinkedHashMap keeps insertion order, so "Start Timer" stays the first entry and
        // stopTimer prints the entries in the order they were recorded.
        LinkedHashMap<String, Long> group = new LinkedHashMap<String, Long>();
        group.put("Start Timer", System.currentTimeMillis());
        mTimerGroups.put(groupName, group);
    }

    /**
     * Stops a timer indentified by the named group
     * @param groupName The group identifier
     */
    public static void stopTimer(String groupName) {
        Log.d(LOG_TAG, "Stop timer: " + groupName);

        // Stopping a group that was never started, or was already stopped, only logs a debug line
        // and returns.
        LinkedHashMap<String, Long> group = mTimerGroups.get(groupName);
        if (group == null) {
            Log.d(LOG_TAG, "stopTimer(): No group found for: " + groupName);
            return;
        }

        // If timerEvent already used the label "Stop Timer", this put overwrites that value but
        // keeps the entry's earlier position.
        group.put("Stop Timer", System.currentTimeMillis());
        // Output the timer data
        Log.i(LOG_TAG + TIMER_PREFIX, "Timer output for group: " + groupName);

        // The first value in insertion order is the startTimer timestamp, unless a timerEvent
        // reused the "Start Timer" label, so each printed number is milliseconds since start. For
        // example, a start at 1000, an event "A" at 1250 and a stop at 1600 print Start Timer - 0,
        // A - 250 and Stop Timer - 600.
        long firstTimestamp = (long)group.values().toArray()[0];
        Set<String> elements = group.keySet();

        for (String index : elements) {
            Log.i(LOG_TAG + TIMER_PREFIX, index + " - " + (group.get(index) - firstTimestamp));
        }

        // After removal, later timerEvent or stopTimer calls for this name find no group until
        // startTimer runs again.
        mTimerGroups.remove(groupName); // Remove after finishing the timer
    }

    /**
     * Record a custom timer event for a timer identified by the group name
     * @param groupName The group identifier
     * @param event The name of the custom event to record
     */
    public static void timerEvent(String groupName, String event) {
        Log.d(LOG_TAG, "Timer event for group: " + groupName);

        // Events for a group that is unstarted or already stopped are dropped with only a debug
        // log line.
        LinkedHashMap<String, Long> group = mTimerGroups.get(groupName);
        if (group == null) {
            Log.d(LOG_TAG, "timerEvent(): No group found for: " + groupName);
            return;
        }

        // Reusing a label overwrites its timestamp but keeps its first position, so only the
        // latest time for that label is printed.
        group.put(event, System.currentTimeMillis());
    }
}

package com.tordevio.app.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tordevio.app.Application;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.documents.DocumentListActivity;
import com.tordevio.app.geotab.HOSActivity;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.loads.LoadListActivity;
import com.tordevio.app.messaging.ConversationListActivity;
import com.tordevio.app.messaging.NewConversationActivity;
import com.tordevio.app.messaging.NewConversationFormActivity;
import com.tordevio.app.navigation.NavigationActivity;
import com.tordevio.app.news.NewsListActivity;
import com.tordevio.app.payroll.PaycheckListActivity;
import com.tordevio.app.scanning.DocumentPropertiesActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.app.scanning.ScanFlowHelper;
import com.tordevio.app.screens.ScreenActivity;
import com.tordevio.app.settings.SettingsActivity;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.app.videos.VideoLibraryActivity;
import com.tordevio.app.web.WebActivity;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.scanning.BatchScanControl;
import com.tordevio.sdk.util.Action;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns a server menu action into the intent of the screen it opens.
 */
public class ActionHelper {
    private static final String LOG_TAG = ActionHelper.class.getName();

    private ActionHelper() {
    }

    /**
     * For a context that is not an activity, such as the application: the intent starts a new
     * task.
     */
    public static Intent buildIntentForAction(Context context, Action action) {
        return buildIntentForAction(context, action, null, false);
    }

    /**
     * The intent for the action's screen with the extras that screen reads, or null when the
     * action has no screen (a submenu, an action handled in place, or one missing what it needs).
     *
     * @param load         the load the action was started from, or null
     * @param fromActivity false when the intent may be started outside the current task, from a
     *                     non-activity context or for another app; it then gets FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent buildIntentForAction(Context context, Action action, Load load, boolean fromActivity) {
        if (action == null || action.getType() == null) {
            return null;
        }
        Intent intent = null;
        switch (action.getType()) {
            case HOME:
                intent = new Intent(context, DashboardActivity.class);
                // Goes back to the dashboard already in the task instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case MESSAGES:
                intent = new Intent(context, ConversationListActivity.class);
                break;
            case EMBEDDED_BROWSER:
                if (action.getUrl() != null) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra(WebActivity.URL_EXTRA, action.getUrl());
                    intent.putExtra(WebActivity.METHOD_EXTRA, getStringProperty(action, "method", WebActivity.METHOD_GET));
                    intent.putExtra(WebActivity.AUTHENTICATE_EXTRA, getBooleanProperty(action, "authenticate"));
                    intent.putExtra(WebActivity.LOAD_TITLE_EXTRA, true);
                }
                break;
            case BROWSER:
            case LAUNCH_URL:
                if (action.getUrl() != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl()));
                    // The page or app opens in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case TELEPHONE:
                if (action.getUrl() != null) {
                    String number = action.getUrl();
                    intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(number.startsWith("tel:") ? number : "tel:" + number));
                }
                break;
            case LOAD_LIST:
                intent = new Intent(context, LoadListActivity.class);
                if (load != null) {
                    intent.putExtra("ARG_LOAD_ID", load.getId());
                }
                break;
            case DOCUMENTS_LIST:
                intent = new Intent(context, DocumentListActivity.class);
                if (load != null) {
                    intent.putExtra(DocumentListActivity.ARG_LOAD_ID, load.getId());
                }
                break;
            case SETTINGS:
                intent = new Intent(context, SettingsActivity.class);
                break;
            case TRANSACTION_EDITOR:
                intent = buildFormIntent(context, action, load);
                break;
            case SEND_TRANSACTION:
                // The form is filled from the action's data and sent without being shown.
                if (action.getFormCode() != null) {
                    intent = buildFormIntent(context, action, load);
                    intent.putExtra(NewConversationFormActivity.ARG_AUTO_SUBMIT, true);
                }
                break;
            case SCAN_FLOW:
                intent = buildScanFlowIntent(context, action, load);
                break;
            case NEWS:
                intent = new Intent(context, NewsListActivity.class);
                intent.putExtra(NewsListActivity.ARG_NEWS_FEED_SLUG, action.getNewsFeed());
                intent.putExtra(NewsListActivity.ARG_NEWS_TITLE, action.getLabel());
                break;
            case VIDEO_LIBRARY:
            case MEDIA_LIBRARY:
                intent = new Intent(context, VideoLibraryActivity.class);
                ArrayList<String> slugs = new ArrayList<>();
                if (action.getLibrary() != null) {
                    slugs.add(action.getLibrary());
                }
                intent.putStringArrayListExtra(VideoLibraryActivity.ARG_VIDEO_LIBRARY_SLUG, slugs);
                intent.putExtra(VideoLibraryActivity.ARG_VIDEO_LIBRARY_LABEL, action.getLabel());
                break;
            case SCREEN:
                if (action.getScreenCode() != null) {
                    intent = new Intent(context, ScreenActivity.class);
                    intent.putExtra(ScreenActivity.ARG_SCREEN_CODE, action.getScreenCode());
                    intent.putExtra(ScreenActivity.ARG_SCREEN_LABEL, action.getLabel());
                    if (action.getData() != null) {
                        intent.putExtra(ScreenActivity.ARG_SCREEN_JSON, new Gson().toJson(action.getData()));
                    }
                }
                break;
            case TODO:
                intent = new Intent(context, TodoListActivity.class);
                break;
            case PAYROLL:
                intent = new Intent(context, PaycheckListActivity.class);
                break;
            case NAVIGATION:
                // Navigation needs a destination, so the menu can only bring back a running one.
                if (((Application) context.getApplicationContext()).isNavigating()) {
                    intent = new Intent(context, NavigationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                break;
            case HOS:
                intent = new Intent(context, HOSActivity.class);
                putCallingActivity(context, intent);
                break;
            case LOGOUT:
                // Only an identity whose HOS provider must log out too goes through a screen;
                // other logouts are posted by the caller.
                Authentication auth = Prefs.getIdentity(context);
                if (auth != null && auth.shouldLogoutGeotab()) {
                    intent = new Intent(context, HOSActivity.class);
                    putCallingActivity(context, intent);
                    intent.putExtra("ARG_LOGOUT", true);
                }
                break;
            default:
                // SUBMENU opens in the drawer, ACTION_REQUEST is handled in place, and the others
                // have no screen in this app.
                break;
        }
        if (intent != null && !fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens hours of service: the server's manage action when the driver status names one,
     * otherwise the HOS page when the status or the identity's telematics has a URL. Without
     * either a toast says none is available.
     */
    public static void startHOS(Activity activity, HOSInfo hosInfo, SessionManager sessionManager) {
        Intent intent = null;
        Authentication auth = sessionManager.getAuthentication();
        if (hosInfo != null && hosInfo.manageAction != null) {
            intent = buildIntentForAction(activity, hosInfo.manageAction, null, true);
        } else if ((hosInfo != null && hosInfo.url != null)
                || (auth != null && auth.getTelematics() != null && auth.getTelematics().hoursOfServiceUrl != null)) {
            intent = new Intent(activity, HOSActivity.class);
            putCallingActivity(activity, intent);
        }

        if (intent != null) {
            try {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } catch (Exception e) {
                Log.w(LOG_TAG, "Could not start HOS: " + e.getMessage());
            }
        } else {
            Toast.makeText(activity, R.string.dashboard_hos_empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The form of the action's form code, prefilled from its data; without a form code the
     * driver picks one of the forms of the action's items.
     */
    private static Intent buildFormIntent(Context context, Action action, Load load) {
        Intent intent;
        if (action.getFormCode() != null) {
            intent = new Intent(context, NewConversationFormActivity.class);
            intent.putExtra(NewConversationFormActivity.ARG_FORM_CODE, action.getFormCode());
            if (action.getData() != null) {
                intent.putExtra(NewConversationFormActivity.ARG_FIELD_JSON, new Gson().toJson(action.getData()));
            }
            intent.putExtra(NewConversationFormActivity.ARG_ENABLE_SERVER_VALIDATION, action.getEnableServerValidation());
            if (action.isWorkflowAction()) {
                intent.putExtra(NewConversationFormActivity.ARG_WORKFLOW_ACTION, true);
            }
        } else {
            intent = new Intent(context, NewConversationActivity.class);
            if (action.getItems() != null && !action.getItems().isEmpty()) {
                ArrayList<String> codes = new ArrayList<>();
                for (Action item : action.getItems()) {
                    if (item.getFormCode() != null) {
                        codes.add(item.getFormCode());
                    }
                }
                intent.putExtra(NewConversationActivity.ARG_FORM_CODES, codes.toArray(new String[0]));
            }
            if (action.getData() != null) {
                intent.putExtra(NewConversationActivity.ARG_FIELD_JSON, new Gson().toJson(action.getData()));
            }
        }
        if (load != null) {
            intent.putExtra(NewConversationFormActivity.ARG_LOAD_ORDER_NUMBER, load.getOrderNumber());
            intent.putExtra(NewConversationFormActivity.ARG_LOAD_DISPLAY_ID, load.getDisplayIdentifier());
        }
        return intent;
    }

    /**
     * With a metadata form the driver fills in the document's properties first; without one the
     * flow goes straight to the page list.
     */
    private static Intent buildScanFlowIntent(Context context, Action action, Load load) {
        Intent intent;
        BatchScanControl batchControl = BatchScanControl.fromActionProperties(action.getProperties());
        if (action.getMetadataFormCode() != null) {
            intent = new Intent(context, DocumentPropertiesActivity.class);
            ScanFlowHelper.fillDocPropsIntent(intent, load, new HashMap<>(), action.getData(),
                    action.getScanType(), action.getMetadataFormCode(), batchControl,
                    action.getAddPageUsesDocumentType(), action.getAllowLibraryImport());
        } else {
            intent = new Intent(context, PageListActivity.class);
            ScanFlowHelper.fillPageListIntent(intent, load, new HashMap<>(), action.getData(),
                    action.getScanType(), batchControl, false, action.getAllowLibraryImport());
            intent.putExtra("ARG_PASSTHRU", true);
        }
        return intent;
    }

    private static void putCallingActivity(Context context, Intent intent) {
        if (context instanceof Activity) {
            intent.putExtra("ARG_CALLING_ACTIVITY", context.getClass().getName());
        }
    }

    private static String getStringProperty(Action action, String name, String fallback) {
        JsonObject properties = action.getProperties();
        JsonElement value = properties != null ? properties.get(name) : null;
        return (value != null && !value.isJsonNull()) ? value.getAsString() : fallback;
    }

    private static boolean getBooleanProperty(Action action, String name) {
        JsonObject properties = action.getProperties();
        JsonElement value = properties != null ? properties.get(name) : null;
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}

/*
 * Checks ActionHelper.buildIntentForAction against a table with one or more rows per Action.Type.
 * Each row gives an action built from JSON, an optional load, the expected screen, and flat
 * key-value pairs of the extras that screen must receive. The screen is an activity class, an
 * intent action with its data string, or null when no intent may be built. The loop records every
 * type it meets and finally requires that set to equal all types, so adding an Action.Type without
 * a row fails the test. A second test drives ActionHelper.startHOS through its outcomes: the
 * status's manage action, the HOS screen, a toast when there is neither a status nor telematics,
 * and the HOS screen again once a verify brings telematics. Before each test DRIVER1 signs in
 * through Backend, which is stopped after it.
 */
package com.tordevio.app.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordevio.app.Backend;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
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
import com.tordevio.app.screens.ScreenActivity;
import com.tordevio.app.settings.SettingsActivity;
import com.tordevio.app.todo.TodoListActivity;
import com.tordevio.app.videos.VideoLibraryActivity;
import com.tordevio.app.web.WebActivity;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.auth.event.RequestVerifyEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.util.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The screen each menu action opens, with the extras that screen reads (the screens' own names for
 * them), or none; and hours of service opened from the driver status, the identity's telematics or
 * neither.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionHelperTest {
    private Backend backend;

    @Before
    public void signIn() throws IOException {
        // Grants the manifest's requested permissions and lets media play before the sign-in runs.
        StartApp.setUpDevice();
        // Both tests use the app and server this sign-in yields, as backend.app and
        // backend.server.
        backend = Backend.signIn("DRIVER1", "truck1234");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void eachActionTypeOpensItsScreenWithTheExtrasThatScreenReads() {
        // Built on the running server's base URL, so the browser rows point at a page on that
        // server.
        String page = backend.server.baseUrl() + "/pages/fuel";
        // Parsed with LoadManager's own Gson, so id, order_number and display_identifier map the
        // way the app reads them; the rows below expect L1001, 1001 and Load 1001 from it.
        Load load = LoadManager.createGson().fromJson(
                "{\"id\": \"L1001\", \"order_number\": \"1001\", \"display_identifier\": \"Load 1001\"}", Load.class);
        Set<Action.Type> covered = EnumSet.noneOf(Action.Type.class);
        List<Object[]> rows = new ArrayList<>();
        // Type, label and properties, load; the screen (a class, or an intent action with its data); extras.
        rows.add(row(Action.Type.SUBMENU, "{\"items\": [{\"type\": \"home\"}]}", null, null));
        // A row with null properties builds an action that has no properties object; with an empty
        // extras list, only the screen class is checked.
        rows.add(row(Action.Type.HOME, null, null, DashboardActivity.class));
        rows.add(row(Action.Type.MESSAGES, null, null, ConversationListActivity.class));
        // With authenticate true, the expected extras are GET as the method and LOAD_TITLE true;
        // the next row omits authenticate, expects it false, and takes POST from its method
        // property.
        rows.add(row(Action.Type.EMBEDDED_BROWSER, "{\"url\": \"" + page + "\", \"authenticate\": true}", null, WebActivity.class,
                WebActivity.URL_EXTRA, page, WebActivity.METHOD_EXTRA, WebActivity.METHOD_GET,
                WebActivity.AUTHENTICATE_EXTRA, true, WebActivity.LOAD_TITLE_EXTRA, true));
        rows.add(row(Action.Type.EMBEDDED_BROWSER, "{\"url\": \"" + page + "\", \"method\": \"POST\"}", null, WebActivity.class,
                WebActivity.METHOD_EXTRA, WebActivity.METHOD_POST, WebActivity.AUTHENTICATE_EXTRA, false));
        // An embedded browser without a url gives no intent, as do a browser without a url, a
        // send-transaction without a form code and a screen without a screen code below.
        rows.add(row(Action.Type.EMBEDDED_BROWSER, "{}", null, null));
        // Intent-action rows are compared as the action, a space and the data string, e.g.
        // android.intent.action.VIEW followed by the page URL.
        rows.add(row(Action.Type.BROWSER, "{\"url\": \"" + page + "\"}", null, Intent.ACTION_VIEW + " " + page));
        rows.add(row(Action.Type.LAUNCH_URL, "{\"url\": \"geo:45.5,-122.6\"}", null, Intent.ACTION_VIEW + " geo:45.5,-122.6"));
        rows.add(row(Action.Type.BROWSER, "{}", null, null));
        // Both telephone rows expect the same dial data: a bare number gets a tel: scheme, and one
        // that already has it does not get a second.
        rows.add(row(Action.Type.TELEPHONE, "{\"url\": \"5035550100\"}", null, Intent.ACTION_DIAL + " tel:5035550100"));
        rows.add(row(Action.Type.TELEPHONE, "{\"url\": \"tel:5035550100\"}", null, Intent.ACTION_DIAL + " tel:5035550100"));
        // This extra is matched by its literal key ARG_LOAD_ID, while the other rows use the
        // screens' constants.
        rows.add(row(Action.Type.LOAD_LIST, null, load, LoadListActivity.class, "ARG_LOAD_ID", "L1001"));
        rows.add(row(Action.Type.DOCUMENTS_LIST, null, load, DocumentListActivity.class, DocumentListActivity.ARG_LOAD_ID, "L1001"));
        rows.add(row(Action.Type.SETTINGS, null, null, SettingsActivity.class));
        // The data object is expected back as compact JSON text without the spaces it was written
        // with, and the load adds its order number and display id.
        rows.add(row(Action.Type.TRANSACTION_EDITOR, "{\"form-code\": \"DELAY\", \"data\": {\"REASON\": \"traffic\"},"
                + " \"enable-server-validation\": true}", load, NewConversationFormActivity.class,
                NewConversationFormActivity.ARG_FORM_CODE, "DELAY", NewConversationFormActivity.ARG_FIELD_JSON, "{\"REASON\":\"traffic\"}",
                NewConversationFormActivity.ARG_ENABLE_SERVER_VALIDATION, true,
                NewConversationFormActivity.ARG_LOAD_ORDER_NUMBER, "1001", NewConversationFormActivity.ARG_LOAD_DISPLAY_ID, "Load 1001"));
        // Two transaction-editor items under one action expect the conversation screen with both
        // form codes, compared as a String array with assertArrayEquals.
        rows.add(row(Action.Type.TRANSACTION_EDITOR, "{\"items\": [{\"type\": \"transaction-editor\", \"properties\": {\"form-code\": \"DELAY\"}},"
                + " {\"type\": \"transaction-editor\", \"properties\": {\"form-code\": \"INSPECTION\"}}]}", null, NewConversationActivity.class,
                NewConversationActivity.ARG_FORM_CODES, new String[] {"DELAY", "INSPECTION"}));
        // Send-transaction opens the same form screen as the editor, but with auto-submit set to
        // true.
        rows.add(row(Action.Type.SEND_TRANSACTION, "{\"form-code\": \"ARRIVE\", \"data\": {\"TRAILER\": \"53102\"}}", null,
                NewConversationFormActivity.class, NewConversationFormActivity.ARG_FORM_CODE, "ARRIVE",
                NewConversationFormActivity.ARG_FIELD_JSON, "{\"TRAILER\":\"53102\"}", NewConversationFormActivity.ARG_AUTO_SUBMIT, true));
        rows.add(row(Action.Type.SEND_TRANSACTION, "{}", null, null));
        // A document scan with a load goes to the page list, passing the load's id and number, and
        // allows library import when the property is absent.
        rows.add(row(Action.Type.SCAN_FLOW, "{\"scan-type\": \"document\"}", load, PageListActivity.class,
                PageListActivity.ARG_PASSTHRU, true, PageListActivity.ARG_LOAD_ID, "L1001", PageListActivity.ARG_LOAD_NUMBER, "1001",
                PageListActivity.ARG_ALLOW_LIBRARY_IMPORT, true));
        // A photograph scan with a metadata form code goes to the properties screen instead, with
        // photograph mode on and library import off as given.
        rows.add(row(Action.Type.SCAN_FLOW, "{\"scan-type\": \"photograph\", \"metadata-form-code\": \"RESEND\","
                + " \"allow-library-import\": false}", null, DocumentPropertiesActivity.class,
                DocumentPropertiesActivity.ARG_FORM_CODE, "RESEND", PageListActivity.ARG_PHOTOGRAPH_MODE, true,
                PageListActivity.ARG_ALLOW_LIBRARY_IMPORT, false));
        // action() labels each action with its type's name, so the expected title and label extras
        // here are NEWS, VIDEO_LIBRARY and SCREEN.
        rows.add(row(Action.Type.NEWS, "{\"news-feed\": \"company\"}", null, NewsListActivity.class,
                NewsListActivity.ARG_NEWS_FEED_SLUG, "company", NewsListActivity.ARG_NEWS_TITLE, "NEWS"));
        // The one library slug is expected as a list; the media library row without a library
        // expects an empty list.
        rows.add(row(Action.Type.VIDEO_LIBRARY, "{\"library\": \"safety\"}", null, VideoLibraryActivity.class,
                VideoLibraryActivity.ARG_VIDEO_LIBRARY_SLUG, List.of("safety"), VideoLibraryActivity.ARG_VIDEO_LIBRARY_LABEL, "VIDEO_LIBRARY"));
        rows.add(row(Action.Type.MEDIA_LIBRARY, "{}", null, VideoLibraryActivity.class,
                VideoLibraryActivity.ARG_VIDEO_LIBRARY_SLUG, List.of()));
        rows.add(row(Action.Type.SCREEN, "{\"screen-code\": \"RESOURCES\", \"data\": {\"load_number\": \"1001\"}}", null, ScreenActivity.class,
                ScreenActivity.ARG_SCREEN_CODE, "RESOURCES", ScreenActivity.ARG_SCREEN_LABEL, "SCREEN",
                ScreenActivity.ARG_SCREEN_JSON, "{\"load_number\":\"1001\"}"));
        rows.add(row(Action.Type.SCREEN, "{}", null, null));
        rows.add(row(Action.Type.TODO, null, null, TodoListActivity.class));
        rows.add(row(Action.Type.PAYROLL, null, null, PaycheckListActivity.class));
        // Navigation only comes back to a running one.
        rows.add(row(Action.Type.NAVIGATION, null, null, null));
        // Hours of service from the menu opens its screen; no extras are checked here.
        rows.add(row(Action.Type.HOS, null, null, HOSActivity.class));
        // DRIVER1's logout has no HOS provider to sign out of; the drawer posts it.
        rows.add(row(Action.Type.LOGOUT, null, null, null));
        // These types build no intent; their rows exist so the coverage check still counts every
        // type.
        rows.add(row(Action.Type.DRIVEWYZE_DASHBOARD, null, null, null));
        rows.add(row(Action.Type.DRIVEWYZE_RECALL, null, null, null));
        rows.add(row(Action.Type.ACTION_REQUEST, null, null, null));

        for (Object[] row : rows) {
            Action action = (Action) row[0];
            covered.add(action.getType());
            // The four-argument form with true is used for all rows; the two-argument form used
            // last is the one expected to add FLAG_ACTIVITY_NEW_TASK.
            Intent intent = ActionHelper.buildIntentForAction(backend.app, action, (Load) row[1], true);
            // Labels every assertion with the type and its properties, so a failing row can be
            // told from others of the same type.
            String name = action.getType() + " " + action.getProperties();
            if (row[2] == null) {
                assertNull(name, intent);
                continue;
            }
            assertNotNull(name, intent);
            // Row[2] is either a Class, matched by name against the component, or a String,
            // matched against the action and data.
            if (row[2] instanceof Class) {
                assertEquals(name, ((Class<?>) row[2]).getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(name, row[2], intent.getAction() + " " + intent.getDataString());
            }
            Object[] extras = (Object[]) row[3];
            Bundle bundle = intent.getExtras();
            // Extras come as key-value pairs, so a row's extras must have even length; only the
            // listed keys are checked, and any other extras are ignored.
            for (int i = 0; i < extras.length; i += 2) {
                // Bundle.get returns the stored object, so flags compare as Boolean and the slug
                // as a List.
                Object value = bundle.get((String) extras[i]);
                if (extras[i + 1] instanceof String[]) {
                    assertArrayEquals(name + " " + extras[i], (String[]) extras[i + 1], (String[]) value);
                } else {
                    assertEquals(name + " " + extras[i], extras[i + 1], value);
                }
            }
        }
        // Fails when any Action.Type has no row in the table above.
        assertEquals(EnumSet.allOf(Action.Type.class), covered);

        // A running navigation is brought back to the front.
        backend.app.setNavigationDestination(new Stop());
        // Once the app has a navigation destination, the same action that gave null above now
        // builds a navigation intent.
        Intent navigation = ActionHelper.buildIntentForAction(backend.app, action(Action.Type.NAVIGATION, null), null, true);
        assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
        // The running navigation screen is reordered to the front, and no new task is asked for.
        assertTrue((navigation.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertEquals(0, navigation.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from outside an activity, a screen gets a task of its own.
        assertTrue((ActionHelper.buildIntentForAction(backend.app, action(Action.Type.SETTINGS, null)).getFlags()
                & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void hoursOfServiceOpenTheStatusActionElseTheHosPageElseSayThereAreNone() {
        // startHOS needs a real activity: it starts screens from it, and the HOS screen is told
        // its class name as the caller.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String page = backend.server.baseUrl() + "/pages/hos";
        // A separate SessionManager carries the backend's authentication, and later the one from
        // the verify, so the test decides which identity startHOS sees.
        SessionManager session = new SessionManager();
        session.setAuthentication(backend.app.getAuthentication());

        HOSInfo status = new HOSInfo();
        status.url = page;
        status.manageAction = action(Action.Type.EMBEDDED_BROWSER, "{\"url\": \"" + page + "/manage\"}");
        // When the status has a manage action, it wins: the browser opens on its url, not on the
        // status url.
        ActionHelper.startHOS(dashboard, status, session);
        Intent manage = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(page + "/manage", manage.getStringExtra(WebActivity.URL_EXTRA));

        status.manageAction = null;
        // Without a manage action, the HOS screen opens and gets the calling activity's name.
        ActionHelper.startHOS(dashboard, status, session);
        Intent hos = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HOSActivity.class.getName(), hos.getComponent().getClassName());
        assertEquals(DashboardActivity.class.getName(), hos.getStringExtra(HOSActivity.ARG_CALLING_ACTIVITY));

        // No status yet, and DRIVER1's identity has no telematics.
        ActionHelper.startHOS(dashboard, null, session);
        // Neither a status nor telematics: nothing starts, and the driver is told by a toast
        // instead.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(dashboard.getString(R.string.dashboard_hos_empty), ShadowToast.getTextOfLatestToast());

        // The back office gives the driver a telematics HOS page; the next verify brings it.
        backend.server.changeProfile("DRIVER1", "telematics", JsonParser.parseString("{\"hours_of_service_url\": \"" + page + "\"}"));
        backend.clear();
        // Posting RequestVerifyEvent makes the app verify again; the authentication from the
        // VerifySucceededEvent carries the changed profile into the session.
        backend.app.getEventBus().post(new RequestVerifyEvent());
        session.setAuthentication(backend.await(VerifySucceededEvent.class).getAuthentication());
        ActionHelper.startHOS(dashboard, null, session);
        assertEquals(HOSActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Packs one table row: the action, the load, the expected screen, and the varargs extras as a
     * nested array that the loop reads back as row[3].
     */
    private static Object[] row(Action.Type type, String properties, Load load, Object screen, Object... extras) {
        return new Object[] {action(type, properties), load, screen, extras};
    }

    /** An action as the backend sends it, labelled with its type's name; a submenu's items beside its properties. */
    private static Action action(Action.Type type, String properties) {
        JsonObject json = new JsonObject();
        // The type is written with Gson and read back with Gson, so it takes whatever JSON name
        // the enum maps to.
        json.add("type", new Gson().toJsonTree(type));
        json.addProperty("label", type.name());
        if (properties != null) {
            JsonObject object = JsonParser.parseString(properties).getAsJsonObject();
            // Items are moved out of the properties to the action's top level, so a row can write
            // a submenu's items in the same string.
            if (object.has("items")) {
                json.add("items", object.remove("items"));
            }
            json.add("properties", object);
        }
        return new Gson().fromJson(json, Action.class);
    }
}

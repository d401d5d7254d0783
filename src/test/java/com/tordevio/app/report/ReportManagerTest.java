/*
 * Tests ReportManager against a StubServer, with a driver signed in before each test. One test
 * sends a navigation issue and reads back the report the server received. The other points the app
 * at a stopped server, so an automatic report lands in the cache folder, then points it back and
 * resends. It finally checks that nothing is sent or kept once the identity is removed.
 */
package com.tordevio.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Prefs;
import com.tordevio.app.StartApp;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Load;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.server.StubServer;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The issue report of navigation: gzipped JSON put to /reports/{uuid} on the stand-in backend, and
 * kept in the cache to be sent again when it can't be.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportManagerTest {
    private StubServer mServer;
    private Application mApp;

    @Before
    public void signIn() throws IOException {
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
        StartApp.installProviders();
        mApp = RuntimeEnvironment.getApplication();
        JsonObject login = new JsonObject();
        login.addProperty("username", "DRIVER1");
        login.addProperty("password", "truck1234");
        new AuthManager(mApp).login(login, false);
        // Only an identity is awaited here; the login result is not checked further.
        assertTrue(StartApp.waitUntil(() -> Prefs.hasIdentity(mApp), 20_000));
    }

    @After
    public void stopServer() {
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void aNavigationIssueGoesUpWithTheLoadRouteAndPlace() {
        // The two trailing strings come back below as trip_plan_uuid and route_uuid, in that
        // order.
        new ReportManager(mApp).sendNavigationIssue(load(), new Coordinate(41.5868, -93.625), false, "trip-7", "route-3");

        assertTrue(StartApp.waitUntil(() -> !mServer.reports().isEmpty(), 20_000));
        // Each received report is an envelope holding username, name and the report object.
        JsonObject sent = mServer.reports().get(0);
        assertEquals("DRIVER1", sent.get("username").getAsString());
        JsonObject report = sent.getAsJsonObject("report");
        assertEquals("navigation", report.get("report_type").getAsString());
        assertEquals("phone", report.get("device_form_factor").getAsString());
        JsonObject details = report.getAsJsonObject("details");
        assertEquals("L1001", details.get("load_reference").getAsString());
        assertEquals("route-3", details.get("route_uuid").getAsString());
        assertEquals("trip-7", details.get("trip_plan_uuid").getAsString());
        assertEquals(41.5868, details.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aReportThatCantBeSentIsKeptAndSentAgainUnderItsName() throws IOException {
        // Starting and then stopping a server gives a URL whose port nothing listens on, so the
        // send cannot connect.
        StubServer gone = StubServer.start(0);
        gone.stop();
        StartApp.pointAt(gone.baseUrl());
        ReportManager reports = new ReportManager(mApp);
        reports.sendAutoReport();
        File folder = new File(mApp.getCacheDir(), ReportManager.FOLDER);
        assertTrue(StartApp.waitUntil(() -> folder.list() != null && folder.list().length == 1, 20_000));
        // The cached file is the report's name plus .gz, and the resend must carry the name
        // without that suffix.
        String name = folder.list()[0].replace(".gz", "");

        StartApp.pointAt(mServer.baseUrl());
        reports.checkForAndResendFiles();
        assertTrue(StartApp.waitUntil(() -> !mServer.reports().isEmpty(), 20_000));
        assertEquals(name, mServer.reports().get(0).get("name").getAsString());
        assertEquals("auto", mServer.reports().get(0).getAsJsonObject("report").get("report_type").getAsString());
        // The cached file is also polled until it is gone after the resend.
        assertTrue(StartApp.waitUntil(() -> folder.list().length == 0, 5_000));

        // Signed out, a report is neither sent nor kept.
        Prefs.removeIdentity(mApp);
        reports.sendAutoReport();
        // There is no event to wait for, so a fixed 2 seconds passes before checking that the
        // count stayed at 1 and the folder is empty.
        StartApp.settle(2000);
        assertEquals(1, mServer.reports().size());
        assertFalse(folder.list().length > 0);
    }

    private static Load load() {
        // Only id and order_number are set; load_reference in the report is L1001, the id.
        return LoadManager.createGson().fromJson("{\"id\": \"L1001\", \"order_number\": \"1001\"}", Load.class);
    }
}

/*
 * Robolectric tests of the two web screens, each run against a StubServer started fresh for the
 * test, with the app pointed at its base URL. One test signs in, opens an embedded-browser item
 * from the stored identity's menu, and checks the loaded URL and Authorization header. It then
 * shows a custom view through the page's WebChromeClient and checks two back presses: the first
 * leaves full screen, the second finishes the activity. Another test checks that a download
 * carries the sign-in header only when the file is on the page's own host. The last follows the
 * login screen's reset-password link, then checks that a PDF loads through an embedded document
 * viewer with printing hidden.
 */
package com.tordevio.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tordevio.app.AppProcess;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.action.ActionHelper;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.util.Action;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * The two web screens against the stand-in backend: a page of the identity's menu in WebActivity,
 * sent the session's web token, with a page's video full screen until back; the login screen's
 * reset-password page in WebDetailActivity, and a PDF there through the document viewer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebActivityTest {
    /**
     * Each test gets its own server, so every expected URL below is built from baseUrl() rather
     * than written out.
     */
    private StubServer mServer;
    private Application mApp;

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        // Runs before any screen is launched, so the app's requests go to this test's server.
        StartApp.pointAt(mServer.baseUrl());
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        mServer.stop();
        // Pairs with startServer, so each test begins from its own server and its own launch.
        AppProcess.end();
    }

    @Test
    public void aMenuPageOpensWithTheWebTokenAndItsVideoPlaysFullScreenUntilBack() {
        // Signs in through the launched login screen with the seeded driver's credentials; Prefs
        // then holds the identity whose menu and web token are read below.
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        Authentication session = Prefs.getIdentity(mApp);
        Action fuel = null;
        // The loop never breaks, so if the menu has several embedded-browser items the last one is
        // used; the assertions expect it to open /pages/fuel.
        for (Action item : session.getMenu()) {
            if (item.getType() == Action.Type.EMBEDDED_BROWSER) {
                fuel = item;
            }
        }

        // Builds the intent the app itself uses for a menu item, so the test also covers how the
        // action becomes WebActivity extras.
        WebActivity web = (WebActivity) StartApp.start(ActionHelper.buildIntentForAction(mApp, fuel, null, true));
        ShadowWebView page = shadowOf(web.getView());
        // The shadow records the last URL and extra headers given to loadUrl; the header must
        // carry the session's web token in the "Token token=" form.
        assertEquals(mServer.baseUrl() + "/pages/fuel", page.getLastLoadedUrl());
        assertEquals("Token token=" + session.getWebToken(), page.getLastAdditionalHttpHeaders().get("Authorization"));

        // A plain View plays the full-screen video; the callback only sets hidden, which lets the
        // test see whether the activity calls it on leaving full screen.
        View video = new View(web);
        AtomicBoolean hidden = new AtomicBoolean();
        WebChromeClient.CustomViewCallback callback = () -> hidden.set(true);
        page.getWebChromeClient().onShowCustomView(video, callback);
        // Showing the custom view must also hide the WebView, so that only the video is visible.
        assertTrue(video.isShown());
        assertFalse(web.getView().isShown());

        // The first back press leaves full screen: it calls the callback, hides the video, shows
        // the page again, and does not finish the activity.
        web.onBackPressed();
        assertTrue(hidden.get());
        assertFalse(video.isShown());
        assertTrue(web.getView().isShown());
        assertFalse(web.isFinishing());
        // Back finishes the activity only once no custom view is showing.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aSignedInPagesFileDownloadsWithTheSignInOnlyFromThePagesOwnSite() {
        StartApp.signIn(StartApp.launch(), "DRIVER1", "truck1234");
        // Opened directly with extras for an authenticated GET on a fixed host, so the host
        // comparison below does not depend on the server's address.
        WebActivity web = (WebActivity) StartApp.start(new Intent(mApp, WebActivity.class)
                .putExtra(WebActivity.URL_EXTRA, "https://portal.example.com/pages/fuel")
                .putExtra(WebActivity.AUTHENTICATE_EXTRA, true)
                .putExtra(WebActivity.METHOD_EXTRA, WebActivity.METHOD_GET));
        DownloadListener downloads = shadowOf(web.getView()).getDownloadListener();
        // Two files: one on the page's host and one on another host; the second is still expected
        // to be queued, only without credentials.
        downloads.onDownloadStart("https://portal.example.com/files/fuel-receipt.pdf", "agent", null, "application/pdf", 100);
        downloads.onDownloadStart("https://cdn.example.net/fuel-receipt.pdf", "agent", null, "application/pdf", 100);

        ShadowDownloadManager manager = shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, manager.getRequestCount());
        String token = "Token token=" + Prefs.getIdentity(mApp).getWebToken();
        // Requests are kept in queue order: index 0 is the same-host file, which has the header,
        // and index 1 is the other host's file, which has no Authorization header at all.
        assertTrue(shadowOf(manager.getRequest(0)).getRequestHeaders().contains(Pair.create("Authorization", token)));
        assertFalse(shadowOf(manager.getRequest(1)).getRequestHeaders().stream()
                .anyMatch(header -> header.first.equals("Authorization")));
    }

    @Test
    public void theResetPasswordLinkOpensItsPageAndAPdfGoesThroughTheViewer() {
        Activity login = StartApp.launch();
        // The click only starts an intent, and Robolectric does not launch it, so the intent is
        // taken from the shadow and started here.
        login.findViewById(R.id.link_reset_password).performClick();

        Intent reset = shadowOf(login).getNextStartedActivity();
        WebDetailActivity page = (WebDetailActivity) StartApp.start(reset);
        assertEquals(mServer.baseUrl() + "/pages/reset-password", shadowOf(page.getView()).getLastLoadedUrl());

        String pdf = mServer.baseUrl() + "/media/winter-driving-guide.pdf";
        // A media type of pdf makes the screen load the file through the viewer, with the file's
        // URL appended as given after url=.
        WebDetailActivity document = (WebDetailActivity) StartApp.start(new Intent(mApp, WebDetailActivity.class)
                .putExtra(WebDetailActivity.URL_EXTRA, pdf).putExtra(WebDetailActivity.MEDIA_TYPE, "pdf"));
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + pdf,
                shadowOf(document.getView()).getLastLoadedUrl());
        // RoboMenu gives onCreateOptionsMenu a menu the test can inspect; for a document the print
        // action is hidden.
        RoboMenu menu = new RoboMenu(document);
        document.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_print).isVisible());
    }
}

/*
 * Drives the login screen in Robolectric with the main looper paused, against a StubServer that
 * each test gets fresh and stops in teardown. Each test enters the screen a different way: a plain
 * launch, a browsable link that carries a ticket, or the intent the dashboard starts for a team
 * driver. It then polls with StartApp.waitUntil and checks the dialogs, the form's views and the
 * identities stored in Prefs. loginPageLink gets a real ticket link by posting to the server's
 * login page, and ticketLink turns that link into the explicit intent the package manager resolves
 * it to.
 */
package com.tordevio.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevio.app.AppProcess;
import com.tordevio.app.LoginTicketHandler;
import com.tordevio.app.Prefs;
import com.tordevio.app.R;
import com.tordevio.app.StartApp;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencabstandard.provider.AbstractIdentityProvider;
import org.opencabstandard.provider.IdentityContract;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The login screen against the stand-in backend: what a refused or unreachable sign-in shows, the
 * sign-in with a ticket that a link hands the screen or with the credentials of an OpenCab identity
 * provider, and a team driver's sign-in on top of a session.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {
    /**
     * The running test's server. The unreachable-ticket test replaces it with a new one on the
     * same port, so stopServer stops whichever is current.
     */
    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        // Started with 0, the test fixes no port. The base URL the server then reports is what
        // pointAt gives the app, before any screen starts.
        mServer = StubServer.start(0);
        StartApp.pointAt(mServer.baseUrl());
    }

    @After
    public void stopServer() {
        mServer.stop();
        // Runs after every test, including tests that stopped the server themselves.
        AppProcess.end();
    }

    @Test
    public void aRefusedSignInShowsTheServersMessageAndAnUnreachableServerAnError() {
        Activity login = StartApp.launch();

        // Getting the same login activity back means the refused sign-in stayed on this screen. In
        // the team test, a successful signIn returns the dashboard instead.
        assertEquals(login, StartApp.signIn(login, "DRIVER1", "wrong"));
        // The most recently shown dialog, so this is the one the refusal raised.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.title_sign_in_failed), shadowOf(refused).getTitle().toString());
        assertEquals("Invalid driver code or password", shadowOf(refused).getMessage().toString());
        // The config names a reset-password page, so the dialog offers it.
        assertEquals("Forgot your password?", refused.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Its buttons read on the dialog's white.
        assertNotEquals(Color.WHITE, refused.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // After a refusal the form is visible again and the progress view is GONE, so the driver
        // can retry.
        assertFormShown(login);
        assertNotNull(((ImageButton) login.findViewById(R.id.password_toggle)).getDrawable());
        assertTrue(login.findViewById(R.id.link_login_help).isShown());
        // A refused sign-in stores no identity.
        assertNull(Prefs.getIdentity(login));
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the looper paused, the dismissal posted by the click runs only when the main looper
        // is idled; without this the dialog would still report showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refused.isShowing());

        // With the server down, the same valid credentials cannot reach it. That must raise the
        // error title rather than the sign-in-failed title, and again store no identity.
        mServer.stop();
        assertEquals(login, StartApp.signIn(login, "DRIVER1", "truck1234"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.title_sign_in_error), shadowOf(error).getTitle().toString());
        assertFormShown(login);
        assertNull(Prefs.getIdentity(login));
    }

    @Test
    public void aTicketFromALinkSignsInAndOpensTheDashboard() throws IOException {
        StartApp.installProviders();
        // The link comes from the running server's own login page for DRIVER2, so its ticket is
        // one this server issued.
        Activity login = StartApp.start(ticketLink(loginPageLink("DRIVER2", "team5678")));

        // peekNextStartedActivity only looks, so the poll consumes nothing; getNextStartedActivity
        // on the next line takes the started dashboard intent.
        StartApp.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 30_000);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DRIVER2", Prefs.getIdentity(login).getUsername());
        // Used up: a later start without a link has no ticket to try.
        assertNull(LoginTicketHandler.handleTicket(login, new Intent(), null));
    }

    @Test
    public void anUnreachableTicketSignInKeepsTheTicketAndARefusedOneFallsBackToTheForm() throws IOException {
        StartApp.installProviders();
        String link = loginPageLink("DRIVER1", "truck1234");
        // The ticket is fetched while the server is up and then made unreachable: a valid ticket
        // that cannot be redeemed.
        mServer.stop();

        Activity offline = StartApp.start(ticketLink(link));
        StartApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20_000);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offline.getString(R.string.title_sign_in_error), shadowOf(error).getTitle().toString());
        // handleTicket with an empty intent returns the ticket still held, here equal to the
        // link's ticket query parameter. A failed connection keeps the ticket for a later try.
        assertEquals(Uri.parse(link).getQueryParameter("ticket"), LoginTicketHandler.handleTicket(offline, new Intent(), null));

        // The server, started anew, knows no such ticket: the sign-in is refused, the ticket
        // dropped and the form loaded in its place.
        mServer = StubServer.start(mServer.port());
        // An explicit intent with no link data, so the only ticket this start can try is the one
        // kept from before.
        Activity refused = StartApp.start(new Intent(offline, LoginActivity.class));
        StartApp.waitUntil(() -> refused.findViewById(R.id.username) != null, 20_000);
        assertFormShown(refused);
        // After the refusal nothing is held: handleTicket returns null.
        assertNull(LoginTicketHandler.handleTicket(refused, new Intent(), null));
        assertNull(Prefs.getIdentity(refused));
    }

    @Test
    public void aTeamDriverSignsInOnTopOfTheSessionFromTheDashboard() {
        // This time the form sign-in succeeds, and signIn returns the dashboard it opened.
        Activity dashboard = StartApp.signIn(StartApp.launch(), "DRIVER2", "team5678");

        // The hours-of-service card offers the team driver's sign-in.
        assertTrue(StartApp.waitUntil(() -> dashboard.findViewById(R.id.team_driver_action) != null
                && dashboard.findViewById(R.id.team_driver_action).isShown(), 30_000));
        // Clearing earlier starts makes the next getNextStartedActivity return the intent the
        // team-driver click starts, not one the dashboard started before.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.team_driver_action).performClick();
        Activity team = StartApp.start(shadowOf(dashboard).getNextStartedActivity());
        StartApp.waitUntil(() -> team.findViewById(R.id.username) != null, 20_000);
        assertTrue(team.findViewById(R.id.link_login_cancel).isShown());
        ((TextView) team.findViewById(R.id.username)).setText("DRIVER1");
        ((TextView) team.findViewById(R.id.password)).setText("truck1234");
        team.findViewById(R.id.login).performClick();

        // A team sign-in ends by finishing its screen. DRIVER1 becomes the team identity while
        // DRIVER2 stays the main identity.
        StartApp.waitUntil(team::isFinishing, 20_000);
        assertTrue(team.isFinishing());
        assertEquals("DRIVER1", Prefs.getTeamIdentity(team).getUsername());
        assertEquals("DRIVER2", Prefs.getIdentity(team).getUsername());
    }

    @Test
    public void theDriversCredentialsFromAnOpenCabIdentityProviderSignInWithoutTheForm() {
        // The logging app on the device, an OpenCab identity provider, holds the driver's token.
        String authority = "com.example.eld." + IdentityContract.AUTHORITY;
        // The provider is declared on an installed package, so package queries list it. Its
        // authority is the package name put in front of IdentityContract.AUTHORITY.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.example.eld";
        provider.name = "com.example.eld.IdentityProvider";
        PackageInfo eld = new PackageInfo();
        eld.packageName = "com.example.eld";
        eld.providers = new ProviderInfo[] {provider};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(eld);
        // Only getLoginCredentials returns data, a token of OC-DRIVER1; both list queries return
        // empty lists.
        AbstractIdentityProvider identity = new AbstractIdentityProvider() {
            @Override
            public IdentityContract.LoginCredentials getLoginCredentials(String requestingPackage) {
                IdentityContract.LoginCredentials credentials = new IdentityContract.LoginCredentials();
                credentials.setToken("OC-DRIVER1");
                credentials.setProvider("com.example.eld");
                credentials.setAuthority(IdentityContract.AUTHORITY);
                return credentials;
            }

            @Override
            public ArrayList<IdentityContract.DriverSession> getAllLoginCredentials(String requestingPackage) {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<IdentityContract.Driver> getActiveDrivers(String requestingPackage) {
                return new ArrayList<>();
            }
        };
        // As the system tells a provider who calls it.
        shadowOf(identity).setCallingPackage(app.getPackageName());
        // Ties the authority to this instance in Robolectric's content resolver, so calls to it
        // reach the anonymous provider.
        ShadowContentResolver.registerProviderInternal(authority, identity);

        StartApp.launch();
        // The launched activity is not kept, so the dashboard start is looked for on the
        // application's shadow. Success here means DRIVER1 was signed in without any form input.
        assertTrue(StartApp.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30_000));
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DRIVER1", Prefs.getIdentity(app).getUsername());
    }

    /**
     * Checks that the username field exists and is shown, the progress view is GONE and the logo
     * has a drawable.
     */
    private static void assertFormShown(Activity login) {
        assertNotNull(login.findViewById(R.id.username));
        assertTrue(login.findViewById(R.id.username).isShown());
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        // The app's logo above the form.
        assertNotNull(((ImageView) login.findViewById(R.id.imageView)).getDrawable());
    }

    /** The link as a browser opens it: to the screen that the package manager resolves it to. */
    private static Intent ticketLink(String link) {
        // ACTION_VIEW with the BROWSABLE category is what a browser sends, so resolveActivity
        // matches it against the app's manifest filters.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), screen.name);
        // Setting the class name makes the intent explicit, so StartApp.start builds exactly the
        // resolved screen.
        return view.setClassName(screen.packageName, screen.name);
    }

    /** Signs in on the document backend's login page, as in a browser, and returns its app link. */
    private String loginPageLink(String user, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.baseUrl() + "/driveaxle/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is not URL-encoded, so user and password must not contain characters such
            // as '&', '=' or spaces; the test values have none.
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The first href in the returned HTML is taken as the app link; assertTrue fails the
            // test if the page has none.
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(link.find());
            return link.group(1);
        }
    }
}

/*
 * Starts a stub server, points the app at its base URL and installs the app's content providers,
 * then queries the identity provider through ContentResolver.call the way a consumer app would.
 * Before every call the helper sets the calling package on the provider's shadow, and the
 * provider's answer depends on that caller. The test checks three cases: a query before any login,
 * the named consumer after DRIVER2 logs in, and a consumer the identity does not name.
 */
package com.tordevio.app.opencab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tordevio.app.AppProcess;
import com.tordevio.app.Prefs;
import com.tordevio.app.StartApp;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.server.StubServer;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencabstandard.provider.IdentityContract;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The identity the app provides to other apps under the OpenCab identity contract, queried through
 * a ContentResolver call as a consumer app does, for DRIVER2, whose identity names one consumer.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityProviderTest {
    /**
     * Started before each test and stopped after it.
     */
    private StubServer mServer;
    private Application mApp;
    /**
     * Built from the package name and the contract's authority, the same URI a consumer would use.
     */
    private Uri mAuthority;

    @Before
    public void startServer() throws IOException {
        mServer = StubServer.start(0);
        // The app reads the server's base URL instead of a fixed address.
        StartApp.pointAt(mServer.baseUrl());
        StartApp.installProviders();
        mApp = RuntimeEnvironment.getApplication();
        mAuthority = Uri.parse("content://" + mApp.getPackageName() + "." + IdentityContract.AUTHORITY);
    }

    @After
    public void stopServer() {
        mServer.stop();
        AppProcess.end();
    }

    @Test
    public void theConsumerTheIdentityNamesGetsTheDriversTokenAndOthersNothing() {
        // Before any login there is no identity, so even the named consumer gets no credentials.
        assertNull(credentials("com.example.nav"));

        JsonObject login = new JsonObject();
        login.addProperty("username", "DRIVER2");
        login.addProperty("password", "team5678");
        new AuthManager(mApp).login(login, false);
        // Login finishes asynchronously; the provider has nothing to give until the identity is
        // stored in Prefs.
        assertTrue(StartApp.waitUntil(() -> Prefs.hasIdentity(mApp), 20_000));

        IdentityContract.LoginCredentials credentials = credentials("com.example.nav");
        assertEquals("OC-DRIVER2-NAV", credentials.getToken());
        // The provider reports the app's package name as the provider of the credentials.
        assertEquals(mApp.getPackageName(), credentials.getProvider());
        assertEquals(IdentityContract.AUTHORITY, credentials.getAuthority());
        List<IdentityContract.Driver> drivers = call("com.example.nav", IdentityContract.METHOD_GET_ACTIVE_DRIVERS)
                .getParcelableArrayList(IdentityContract.KEY_ACTIVE_DRIVERS);
        assertEquals(1, drivers.size());
        assertEquals("DRIVER2", drivers.get(0).getUsername());

        // A consumer the identity does not name gets null credentials and an empty driver list,
        // not an error.
        assertNull(credentials("com.example.other"));
        assertTrue(call("com.example.other", IdentityContract.METHOD_GET_ACTIVE_DRIVERS)
                .getParcelableArrayList(IdentityContract.KEY_ACTIVE_DRIVERS).isEmpty());
    }

    private IdentityContract.LoginCredentials credentials(String caller) {
        return call(caller, IdentityContract.METHOD_GET_LOGIN_CREDENTIALS).getParcelable(IdentityContract.KEY_LOGIN_CREDENTIALS);
    }

    private Bundle call(String caller, String method) {
        ContentProvider provider = ShadowContentResolver.getProvider(mAuthority);
        // Set before every call, because the provider decides what to return from the calling
        // package.
        shadowOf(provider).setCallingPackage(caller);
        // Passes the string 0.3 as the call's argument and no extras.
        return mApp.getContentResolver().call(mAuthority, method, "0.3", null);
    }
}

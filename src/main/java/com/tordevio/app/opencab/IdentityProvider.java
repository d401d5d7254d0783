/*
 * Answers OpenCab identity requests from other apps by reporting the driver identities stored in
 * Prefs. Each of the three request methods first loads the primary identity; with none stored they
 * return null or an empty list. If the primary identity yields no consumer profile for the
 * "org.opencabstandard.identity" authority when looked up with this provider, the method logs that
 * the calling package is not permitted and returns the same empty result. Otherwise it builds the
 * response for the primary driver and, when a team identity is stored, a second entry for it.
 * Tokens come from getConsumerToken, which reads the "token" property of that consumer profile.
 */
package com.tordevio.app.opencab;

import android.util.Log;

import com.tordevio.app.Prefs;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.OpenCabProfile;

import java.util.ArrayList;

import org.opencabstandard.provider.AbstractIdentityProvider;
import org.opencabstandard.provider.IdentityContract;

public class IdentityProvider extends AbstractIdentityProvider {
    /**
     * Fully qualified class name; getConsumerToken logs under the plain string "IdentityProvider"
     * instead.
     */
    private static final String LOG_TAG;

    static {
        LOG_TAG = IdentityProvider.class.getName();
    }

    public IdentityProvider() {
        Log.d(LOG_TAG, "IdentityProvider()");
    }

    @Override
    public IdentityContract.LoginCredentials getLoginCredentials(String requestingPackage) {
        Log.d(LOG_TAG, "getLoginCredentials()");
        IdentityContract.LoginCredentials loginCredentials = null;
        Authentication auth = Prefs.getIdentity(this.getContext());
        if (auth != null) {
            // This profile lookup acts as the permission gate; getConsumerToken repeats the same
            // lookup to read the token.
            if (auth.getOpenCabConsumerProfile("org.opencabstandard.identity", this) != null) {
                loginCredentials = new IdentityContract.LoginCredentials();
                loginCredentials.setToken(this.getConsumerToken(auth));
                // Provider is this app's own package name and the authority is the same constant
                // used for the profile lookup.
                loginCredentials.setProvider(this.getContext().getPackageName());
                loginCredentials.setAuthority("org.opencabstandard.identity");
            } else {
                Log.d(LOG_TAG, "Declining to respond to OpenCab call GET_LOGIN_CREDENTIALS: the calling package " + this.getCallingPackage() + " is not in the permitted opencab_configuration.");
            }
        }

        return loginCredentials;
    }

    @Override
    public ArrayList<IdentityContract.DriverSession> getAllLoginCredentials(String requestingPackage) {
        Log.d(LOG_TAG, "getAllLoginCredentials()");
        ArrayList<IdentityContract.DriverSession> list = new ArrayList<>();
        Authentication auth = Prefs.getIdentity(this.getContext());
        if (auth != null) {
            if (auth.getOpenCabConsumerProfile("org.opencabstandard.identity", this) != null) {
                IdentityContract.DriverSession driverSession = new IdentityContract.DriverSession();
                driverSession.setUsername(auth.getUsername());
                IdentityContract.LoginCredentials loginCredentials = new IdentityContract.LoginCredentials();
                loginCredentials.setToken(this.getConsumerToken(auth));
                loginCredentials.setProvider(this.getContext().getPackageName());
                loginCredentials.setAuthority("org.opencabstandard.identity");
                driverSession.setLoginCredentials(loginCredentials);
                list.add(driverSession);
                // The team identity is only consulted after the primary identity passed the gate,
                // and its own profile is not checked here; if the team identity has no consumer
                // profile, getConsumerToken returns null and the team session is still added with
                // a null token.
                Authentication teamAuth = Prefs.getTeamIdentity(this.getContext());
                if (teamAuth != null) {
                    IdentityContract.DriverSession teamDriverSession = new IdentityContract.DriverSession();
                    teamDriverSession.setUsername(teamAuth.getUsername());
                    IdentityContract.LoginCredentials teamLoginCredentials = new IdentityContract.LoginCredentials();
                    teamLoginCredentials.setToken(this.getConsumerToken(teamAuth));
                    teamLoginCredentials.setProvider(this.getContext().getPackageName());
                    teamLoginCredentials.setAuthority("org.opencabstandard.identity");
                    teamDriverSession.setLoginCredentials(teamLoginCredentials);
                    list.add(teamDriverSession);
                }
            } else {
                Log.d(LOG_TAG, "Declining to respond to OpenCab call GET_ALL_LOGIN_CREDENTIALS: the calling package " + this.getCallingPackage() + " is not in the permitted opencab_configuration.");
            }
        }

        return list;
    }

    @Override
    public ArrayList<IdentityContract.Driver> getActiveDrivers(String requestingPackage) {
        Log.d(LOG_TAG, "getActiveDrivers()");
        ArrayList<IdentityContract.Driver> list = new ArrayList<>();
        Authentication auth = Prefs.getIdentity(this.getContext());
        if (auth != null) {
            if (auth.getOpenCabConsumerProfile("org.opencabstandard.identity", this) != null) {
                IdentityContract.Driver driver = new IdentityContract.Driver();
                driver.setUsername(auth.getUsername());
                // Every reported driver, primary or team, is marked as not driving.
                driver.setDriving(false);
                list.add(driver);
                Authentication teamAuth = Prefs.getTeamIdentity(this.getContext());
                if (teamAuth != null) {
                    IdentityContract.Driver teamDriver = new IdentityContract.Driver();
                    teamDriver.setUsername(teamAuth.getUsername());
                    teamDriver.setDriving(false);
                    list.add(teamDriver);
                }
            } else {
                Log.d(LOG_TAG, "Declining to respond to OpenCab call GET_ACTIVE_DRIVERS: the calling package " + this.getCallingPackage() + " is not in the permitted opencab_configuration.");
            }
        }

        return list;
    }

    /**
     * Returns null when auth is null, when it has no consumer profile, when the profile has no
     * properties, or when the properties lack a "token" key; only if all four hold is the string
     * value returned.
     */
    private String getConsumerToken(Authentication auth) {
        Log.d(LOG_TAG, "getConsumerToken()");
        String consumerToken = null;
        if (auth != null) {
            OpenCabProfile consumer = auth.getOpenCabConsumerProfile("org.opencabstandard.identity", this);
            if (consumer != null) {
                if (consumer.getProperties() != null && consumer.getProperties().has("token")) {
                    consumerToken = consumer.getProperties().get("token").getAsString();
                }
            } else {
                Log.d("IdentityProvider", "getConsumerToken: Consumer is null");
            }
        } else {
            Log.d("IdentityProvider", "getConsumerToken: Authentication is null");
        }

        return consumerToken;
    }
}

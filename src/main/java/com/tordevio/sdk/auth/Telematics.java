package com.tordevio.sdk.auth;

import com.tordevio.sdk.util.Action;

/**
 * The telematics (hours-of-service) settings of a user: the HOS page and its script, the logout
 * URLs of the telematics portal, and the actions that hand logout and team sign-in to the
 * telematics app.
 */
public class Telematics {
    public String hoursOfServiceUrl;
    public String hoursOfServiceJavascript;
    public String logoutUrlWithCredentials;
    public String logoutUrlWithoutCredentials;
    public Action logoutAction;
    public Action addTeamDriverAction;

    @Override
    public String toString() {
        return "Telematics{" +
                "hoursOfServiceUrl='" + hoursOfServiceUrl + '\'' +
                ", logoutAction=" + logoutAction +
                ", addTeamDriverAction=" + addTeamDriverAction +
                '}';
    }
}

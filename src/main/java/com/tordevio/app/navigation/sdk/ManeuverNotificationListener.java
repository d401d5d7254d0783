/*
 * Callback receiving a notification string with the ManeuverProgress status stage it belongs to.
 */
package com.tordevio.app.navigation.sdk;

public interface ManeuverNotificationListener {
    void onManeuverNotification(String notification, ManeuverProgress.Status status);
}

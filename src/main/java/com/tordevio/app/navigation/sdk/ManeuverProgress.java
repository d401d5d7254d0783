/*
 * Tracks one maneuver's progress and turns the remaining distance into at most one instruction per
 * stage. The caller updates remainingDistanceInMeters and then calls getAnnouncement, which moves
 * status from NONE through CONTINUE, FIRST and SECOND to THIRD and returns that stage's
 * instruction from tbtAction, or null. Status only moves forward, so the same instance must be
 * reused across updates for the maneuver.
 */
package com.tordevio.app.navigation.sdk;

import android.util.Log;

import com.tordevio.app.routing.RouteManager;

public class ManeuverProgress {
    private static final String LOG_TAG = ManeuverProgress.class.getName();

    public enum Status {
        NONE,
        CONTINUE,
        FIRST,
        SECOND,
        THIRD
    }

    public int maneuverIndex;
    public RouteManager.TBTAction tbtAction;
    public int remainingDistanceInMeters;
    public Duration remainingDuration;
    public int maneuverLength;

    public Status status = Status.NONE;

    public ManeuverProgress(int maneuverIndex, RouteManager.TBTAction tbtAction, int length) {
        this.maneuverIndex = maneuverIndex;
        this.tbtAction = tbtAction;
        this.maneuverLength = length;
    }

    public String getAnnouncement() {
        String announcement = null;
        // Meters already covered; a 2000 m maneuver with 1900 remaining gives 100.
        int traveledDistance = maneuverLength - remainingDistanceInMeters;

        RouteManager.Announcement continueAnnouncement = tbtAction.getAnnouncement(RouteManager.Announcement.Type.CONTINUE);
        RouteManager.Announcement firstAnnouncement = tbtAction.getAnnouncement(RouteManager.Announcement.Type.FIRST);
        RouteManager.Announcement secondAnnouncement = tbtAction.getAnnouncement(RouteManager.Announcement.Type.SECOND);
        RouteManager.Announcement thirdAnnouncement = tbtAction.getAnnouncement(RouteManager.Announcement.Type.THIRD);

        // Skip if we are just starting a maneuver
        if (traveledDistance < 50) {
            Log.d(LOG_TAG, "Skipping announcement cause traveled: " + traveledDistance);
            return null;
        }

        // Exactly 50 traveled passes the skip above but fails this test's > 50. Later branches run
        // nearest-first, so dropping straight under the third distance announces only THIRD and
        // skips FIRST and SECOND. With distances 1500, 1000, 500 and 100 on a 2000 m maneuver,
        // remaining 1900 gives CONTINUE, 900 FIRST, 400 SECOND and 80 THIRD, and every later call
        // returns null.
        if (continueAnnouncement != null &&
            status == Status.NONE &&
            remainingDistanceInMeters > continueAnnouncement.getDistance() &&
            traveledDistance > 50) {

            status = Status.CONTINUE;
            announcement = continueAnnouncement.getInstruction();
        } else if (thirdAnnouncement != null &&
            (status == Status.CONTINUE ||
             status == Status.NONE ||
             status == Status.FIRST ||
             status == Status.SECOND) &&
            remainingDistanceInMeters < thirdAnnouncement.getDistance()) {

            status = Status.THIRD;
            announcement = thirdAnnouncement.getInstruction();
        } else if (secondAnnouncement != null &&
            (status == Status.CONTINUE ||
             status == Status.NONE ||
             status == Status.FIRST) &&
            remainingDistanceInMeters < secondAnnouncement.getDistance()) {

            status = Status.SECOND;
            announcement = secondAnnouncement.getInstruction();
        } else if (firstAnnouncement != null &&
            (status == Status.CONTINUE ||
             status == Status.NONE) &&
            remainingDistanceInMeters < firstAnnouncement.getDistance()) {

            status = Status.FIRST;
            announcement = firstAnnouncement.getInstruction();
        }
        return announcement;
    }
}

/*
 * Builds and posts the ongoing turn-by-turn notification showing the next road name and maneuver
 * arrow. createNotification assembles it. showNotification posts it under the fixed
 * NOTIFICATION_ID, so each call replaces the previous one, and cancel removes it by the same ID.
 * Tapping it opens NavigationActivity, and its cancel action broadcasts to
 * CancelNavigationReceiver.
 */
package com.tordevio.app.navigation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import com.tordevio.app.R;
import com.tordevio.app.routing.RouteManager;

public class NavigationNotification {

    public static final int NOTIFICATION_ID = 9876;

    /**
     * On Android 8 and later, a channel with this ID must be registered before posting, or the
     * notification is not shown.
     */
    public static final String CHANNEL_ID = "Navigation Notifications Channel";
    private static final String LOG_TAG = NavigationNotification.class.getName();


    public static Notification createNotification(Context ctx, RouteManager.TBTAction action) {
        Notification notification = null;
        String message = "Begin navigation...";
        int icon = 0;

        // With a null action the text stays "Begin navigation..." and no large icon is set, so
        // icon 0 is never used.
        if (action != null) {
            message = NavigationUtil.getRoadName(action);
            icon = NavigationUtil.getManeuverIconResourceId(ctx.getApplicationContext(), action.getCombinedAction());
        }

        Notification.Builder notificationBuilder = new Notification.Builder(ctx)
                .setSmallIcon(R.drawable.ic_bar_navi_icon)
                .setContentTitle(ctx.getString(R.string.nav_notification_title))
                .setContentText(message);

        notificationBuilder.setChannelId(CHANNEL_ID);

        Intent intent = new Intent(ctx, NavigationActivity.class);
        // Brings an existing NavigationActivity to the top and delivers the intent to it, instead
        // of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_MUTABLE);

        notificationBuilder.setContentIntent(pendingIntent);

        Intent cancelIntent = new Intent(ctx, CancelNavigationReceiver.class);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(ctx, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                ctx.getString(R.string.nav_notification_cancel), cancelPendingIntent);

        // Priority applies only below Android 8; on later versions the channel's importance
        // decides.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

        if (action != null) {
            Icon arrowIcon = Icon.createWithResource(ctx, icon);
            notificationBuilder.setLargeIcon(arrowIcon);
        }

        notification = notificationBuilder.build();
        // Set after build so the user cannot swipe the notification away; it stays until cancel
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        return notification;
    }

    public static void showNotification(Context ctx, RouteManager.TBTAction action) {
        Notification notification = createNotification(ctx, action);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static void cancel(Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

}

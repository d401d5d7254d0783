/*
 * Runs a started foreground service that keeps a draggable floating widget and an ongoing
 * notification showing the most important HOS clock. onStartCommand builds the widget once,
 * registers with the detector's DriverStatusManager, and starts refreshValues, which posts request
 * events on the EventBus, redraws widget and notification from mHOSInfo, and reschedules itself
 * every ten seconds on mHandler. New data arrives through updateStatus, which replaces mHOSInfo,
 * keeps it, or stops the service. Dismissing the floating view stops the service, and onDestroy
 * removes the widget, the timer and the status callback and posts HOSServiceEndedEvent.
 */
package com.tordevio.app.geotab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.tordevio.app.R;
import com.tordevio.app.dashboard.DashboardActivity;
import com.tordevio.app.geotab.event.RequestClocksEvent;
import com.tordevio.app.geotab.event.RequestDriverEvent;
import com.tordevio.app.inmotion.DriverStatusManager;
import com.tordevio.app.inmotion.HOSInfo;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.payroll.PaycheckHelper;
import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

public class HOSService extends Service
    implements FloatingViewListener, DriverStatusManager.Callback {

  private static final String LOG_TAG = HOSService.class.getName();
  /**
   * Shared by startForeground and every updateNotification call, so each rebuilt notification
   * replaces the foreground one instead of adding a second.
   */
  private static final int NOTIFICATION_ID = 9083150;
  /**
   * Milliseconds between refreshes: 10000 ms gives one refresh every ten seconds while the service
   * lives.
   */
  private static final int REFRESH_INTERVAL = 10000;

  /**
   * Used both to register the channel and to tag each notification; a different value would create
   * a new channel and leave one under the old ID.
   */
  public static final String CHANNEL_ID = "HOS Notifications Channel";

  /**
   * Null until onCreate runs injection.
   */
  @Inject protected EventBus mEventBus;

  @Inject protected InMotionDetector mInMotionDetector;

  protected NotificationManager mNotificationManager;

  protected TextView mType;

  protected TextView mClock;

  /**
   * Latest clock data; seeded from the detector at start, replaced in updateStatus, and read by
   * the tap handler, updateClocks and createNotification.
   */
  protected HOSInfo mHOSInfo;

  protected Handler mHandler;

  /**
   * Non-null from widget setup until destroyFloatingView, which is how onStartCommand tells a
   * repeated start from the first one.
   */
  private FloatingViewManager mFloatingViewManager;

  /**
   * Kept in a field so the same Runnable can be removed from mHandler before each reschedule and
   * in onDestroy.
   */
  protected Runnable mRefreshValues;

  public HOSService() {}

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means the service cannot be bound; it only runs when started.
    return null;
  }

  @Override
  public void onCreate() {
    // Injection happens here, before any onStartCommand, because onStartCommand immediately uses
    // mInMotionDetector and mEventBus.
    super.onCreate();

    ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d(LOG_TAG, "onStartCommand()");

    // A repeated start while the widget exists skips all setup; returning START_STICKY here asks
    // the system to restart without redelivering the intent, unlike the START_REDELIVER_INTENT
    // returned after a full setup.
    if (mFloatingViewManager != null) {
      return START_STICKY;
    }

    // Fetched before any notification work, because createNotificationChannel and the
    // updateNotification call reached from refreshValues both use it.
    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    final DisplayMetrics metrics = new DisplayMetrics();
    final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metrics);
    LayoutInflater inflater = LayoutInflater.from(this);
    ViewGroup iconView =
        (ViewGroup) inflater.inflate(R.layout.widget_hos_clock, /* root= */ null, false);

    // A tap opens HOSActivity only when the data has a url, otherwise the dashboard;
    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context.
    iconView.setOnClickListener(
        v -> {
          Intent startIntent;
          if (mHOSInfo != null && mHOSInfo.url != null) {
            startIntent = new Intent(HOSService.this, HOSActivity.class);
          } else {
            startIntent = new Intent(HOSService.this, DashboardActivity.class);
          }
          startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(startIntent);
        });

    // These views must be found before refreshValues runs, since updateClocks writes to them.
    mType = (TextView) iconView.findViewById(R.id.hos_widget_type);
    mClock = (TextView) iconView.findViewById(R.id.hos_widget_text);

    mFloatingViewManager = new FloatingViewManager(this, this);
    mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_highlight_off);
    final FloatingViewManager.Options options = new FloatingViewManager.Options();
    // Offsets of 5 and 20 density units become pixels by multiplying by screen density; at density
    // 2.0 that is 10 and 40 pixels, truncated to int.
    options.floatingViewX = (int) (5 * metrics.density);
    options.floatingViewY = (int) (20 * metrics.density);
    options.moveDirection = 3;
    mFloatingViewManager.addViewToWindow(iconView, options);

    // A no-argument Handler binds to the current thread's looper, the main thread here, so
    // refreshes run there; it must exist before refreshValues schedules on it.
    mHandler = new Handler();
    mRefreshValues = () -> refreshValues();

    // The callback is registered before begin, so no update issued while starting the manager is
    // missed; begin is skipped when the manager is already active.
    mInMotionDetector.getDriverStatusManager().addCallback(this, "HOSService");
    if (!mInMotionDetector.getDriverStatusManager().isActive())
      mInMotionDetector.getDriverStatusManager().begin();

    // Seeds mHOSInfo with what the detector already holds so the first draw is not empty; a null
    // from the detector leaves the field unchanged.
    if (mInMotionDetector.getHOS() != null) mHOSInfo = mInMotionDetector.getHOS();

    // This first call also starts the ten-second repeat chain.
    refreshValues();

    // The channel must exist before startForeground posts a notification on it.
    createNotificationChannel();
    // From Android Q the foreground service is started with the location type; older releases use
    // the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(
          NOTIFICATION_ID,
          createNotification(),
          ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    } else {
      startForeground(NOTIFICATION_ID, createNotification());
    }

    // RequestDriverEvent was already posted inside refreshValues above, so a full start sends it
    // twice.
    mEventBus.post(new RequestDriverEvent());

    return START_REDELIVER_INTENT;
  }

  @Override
  public void onDestroy() {
    // Widget removal comes first, then the pending refresh is cancelled and the status callback
    // removed, so neither can redraw views or notifications once the service is gone.
    destroyFloatingView();
    Log.d(LOG_TAG, "onDestroy()");
    mHandler.removeCallbacks(mRefreshValues);
    mInMotionDetector.getDriverStatusManager().removeCallback(this);

    mEventBus.post(new HOSServiceEndedEvent());
    mHOSInfo = null;

    super.onDestroy();
  }

  @Override
  public void onFinishFloatingView() {
    // Ending the floating view ends the whole service; stopSelf leads to onDestroy, where
    // destroyFloatingView removes any remaining views.
    stopSelf();
    Log.d(LOG_TAG, "onFinishFloatingView()");
  }

  @Override
  public void onTouchFinished(boolean isFinishing, int x, int y) {
    if (isFinishing) {
      Log.d(LOG_TAG, "FloatingView will be deleted soon.");
    } else {
      Log.d(LOG_TAG, "Touch position: , " + x + "," + y);
    }
  }

  private void destroyFloatingView() {
    Log.d(LOG_TAG, "destroy()");
    // The null check lets this run when the widget was never built or is already gone; clearing
    // the field lets a later onStartCommand build it again.
    if (mFloatingViewManager != null) {
      mFloatingViewManager.removeAllViewToWindow();
      mFloatingViewManager = null;
    }
  }

  private void updateClocks() {
    // Three display cases: no or expired data shows the not-available text with an empty type;
    // data with an important clock shows its formatted value under its label; data without one
    // shows "Tap" over "to View".
    if (mHOSInfo == null || mHOSInfo.getState() == HOSInfo.State.EXPIRED) {
      mType.setText("");
      mClock.setText(getString(R.string.hos_not_available));
    } else {
      LineItem clock = getImportantClock();
      if (clock != null) {
        mClock.setText(PaycheckHelper.formatValue(clock));
        mType.setText(clock.getLabel());
      } else {
        Log.d(LOG_TAG, "Important clock is null.");
        mType.setText("Tap");
        mClock.setText("to View");
      }
    }

    // The notification is rebuilt on every widget update so both always reflect the same mHOSInfo.
    updateNotification();
  }

  private void refreshValues() {
    Log.d(LOG_TAG, "refreshValues()");

    // Replies to these requests are not awaited; the redraw below uses mHOSInfo as it is now.
    mEventBus.post(new RequestDriverEvent());
    mEventBus.post(new RequestClocksEvent());

    updateClocks();

    // Schedule repeat
    mHandler.removeCallbacks(mRefreshValues);
    mHandler.postDelayed(mRefreshValues, REFRESH_INTERVAL);
  }

  /** @see com.tordevio.app.inmotion.DriverStatusManager.Callback#updateStatus(Boolean, HOSInfo) */
  @Override
  public void updateStatus(Boolean inMotion, HOSInfo hosInfo) {
    Log.d(
        LOG_TAG,
        "HOSService.updateStatus: "
            + inMotion
            + ", "
            + (hosInfo == null ? null : hosInfo.getState()));

    // A null or FAILED update keeps the old data and redraws; an update with neither an important
    // clock nor a url stops the service and skips the redraw; any other update replaces mHOSInfo.
    if (hosInfo == null || hosInfo.getState() == HOSInfo.State.FAILED) {
      // Keep the HOSInfo data we have
    } else if (!hosInfo.hasImportant() && hosInfo.url == null) {
      Log.w(LOG_TAG, "No important clocks, stopping...");
      stopSelf();
      return;
    } else {
      mHOSInfo = hosInfo;
    }
    updateClocks();
  }

  private LineItem getImportantClock() {
    // Returns the first item whose important flag is TRUE, checking for null before unboxing; for
    // flags [null, false, true, true] it returns the third item.
    if (mHOSInfo == null || mHOSInfo.getHosItems() == null) return null;
    for (LineItem item : mHOSInfo.getHosItems()) {
      if (item.getImportant() != null && item.getImportant()) return item;
    }
    return null;
  }

  private Notification createNotification() {
    // These defaults also remain when the data is current but has no important clock, so the
    // notification then reads not-available while the widget reads "Tap to View".
    String text = getString(R.string.hos_not_available);
    String title = getString(R.string.hos_clock);
    if (mHOSInfo == null || mHOSInfo.getState() == HOSInfo.State.EXPIRED) {
      // text is inited to this value
    } else {
      LineItem clock = getImportantClock();
      if (clock != null) {
        text = PaycheckHelper.formatValue(clock);
        title = clock.getLabel();
      }
    }
    // Prepare intent which is triggered if the notification is selected
    Intent intent;
    if (mHOSInfo != null && mHOSInfo.url != null) {
      intent = new Intent(this, HOSActivity.class);
    } else {
      intent = new Intent(this, DashboardActivity.class);
    }
    // FLAG_IMMUTABLE keeps the wrapped intent from being changed by whoever fires it; recent
    // Android releases require a mutability flag here.
    PendingIntent pIntent =
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

    // Build notification
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
    builder.setWhen(System.currentTimeMillis());
    builder.setSmallIcon(R.drawable.ic_av_timer);
    builder.setContentTitle(title);
    builder.setContentText(text);
    builder.setOngoing(true);
    builder.setContentIntent(pIntent);
    // Minimum priority together with the low-importance channel keeps the ongoing notification
    // quiet.
    builder.setPriority(NotificationCompat.PRIORITY_MIN);
    builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
    builder.setChannelId(CHANNEL_ID);

    return builder.build();
  }

  private void updateNotification() {
    // Posting under the same ID replaces the existing notification in place.
    mNotificationManager.notify(NOTIFICATION_ID, createNotification());
  }

  private void createNotificationChannel() {

    String name = getString(R.string.hos_channel_name);
    String description = getString(R.string.hos_channel_description);
    // Low importance means the channel's notifications make no sound.
    int importance = NotificationManager.IMPORTANCE_LOW;
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
    channel.setDescription(description);
    channel.setShowBadge(false);

    // Creating a channel whose ID already exists makes no duplicate; Android keeps the existing
    // channel and only updates its name and description.
    mNotificationManager.createNotificationChannel(channel);
  }
}

/*
 * Keeps one process-wide, in-memory list of navigation events, each stamped with its offset from
 * the latest START. Instances only forward EventBus events to the static recordEvent, so all
 * instances share one list and start time. Each constructed recorder must be destroyed to
 * unregister.
 */
package com.tordevio.app.navigation;

import android.util.Log;

import com.tordevio.app.navigation.event.NavigationEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a history of all navigation events.
 */
public class NavigationRecorder {
   private static final String LOG_TAG = NavigationRecorder.class.getCanonicalName();

   private static long startTime;
   private static List<NavigationEvent> events = new ArrayList<>();

   public NavigationRecorder() {
      // Every registered instance records each posted event, so two live recorders store
      // duplicates.
      EventBus.getDefault().register(this);
   }
   public void destroy() {
      EventBus.getDefault().unregister(this);
   }

   private static void start() {
      Log.d(LOG_TAG, "start()");
      events.clear();
      startTime = System.currentTimeMillis();
   }

   public static void clear() {
      Log.d(LOG_TAG, "clear()");
      events.clear();
      startTime = -1;
   }

   public static void resetStartTime() {
      Log.d(LOG_TAG, "resetStartTime()");
      startTime = System.currentTimeMillis();
   }

   public static void recordEvent(NavigationEvent event) {
      if(event.getType() == NavigationEvent.Type.START) {
         start();
      }

      // After clear, startTime is -1, so events before the next START get a delta of their time
      // plus 1.
      event.setDeltaTime(event.getTime() - startTime);
      events.add(event);
   }

   public static List<NavigationEvent> getEvents() {
      return events;
   }

   public void onEvent(NavigationEvent event) {
      Log.d(LOG_TAG, "onNavigationEvent(): " + event.getType().name() + ", " + event.getManeuverIndex());
      NavigationRecorder.recordEvent(event);
   }
}

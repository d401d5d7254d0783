/*
 * Fills the injectable fields of NavigationActivity for Dagger from twelve javax.inject providers.
 * injectMembers first hands six providers to the parent activity's injector for its inherited
 * fields. It then calls get on eight providers and assigns the activity's own fields. The event
 * bus and conversation manager providers feed both steps, so each of them has get called twice per
 * injection. Whether those two calls return the same object depends on the provider's scope. All
 * values are read once, at injection time, and are not refreshed later.
 */
package com.tordevio.app.navigation;

import com.android.volley.RequestQueue;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.geofence.GeofenceManager;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class NavigationActivity_MembersInjector implements MembersInjector<NavigationActivity> {
  /**
   * This provider is passed only to the parent injector, as are the in-motion, open-cab and
   * action-request providers; no field declared on NavigationActivity is fed from them.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  /**
   * The providers from here down are used only for the activity's own fields.
   */
  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<RouteLogManager> mRouteLogManagerProvider;

  private final Provider<RouteManager> mRouteManagerProvider;

  private final Provider<ReportManager> mReportManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<GeofenceManager> mGeofenceMangaerProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until injectMembers or
   * a static inject method runs.
   */
  public NavigationActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RouteLogManager> mRouteLogManagerProvider,
      Provider<RouteManager> mRouteManagerProvider,
      Provider<ReportManager> mReportManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<GeofenceManager> mGeofenceMangaerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mRouteLogManagerProvider = mRouteLogManagerProvider;
    this.mRouteManagerProvider = mRouteManagerProvider;
    this.mReportManagerProvider = mReportManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mGeofenceMangaerProvider = mGeofenceMangaerProvider;
  }

  /**
   * Returns a new injector over the given providers. Nothing is cached between calls, so each call
   * yields a separate injector.
   */
  public static MembersInjector<NavigationActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RouteLogManager> mRouteLogManagerProvider,
      Provider<RouteManager> mRouteManagerProvider,
      Provider<ReportManager> mReportManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<GeofenceManager> mGeofenceMangaerProvider) {
    return new NavigationActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mLoadManagerProvider,
        mRouteLogManagerProvider,
        mRouteManagerProvider,
        mReportManagerProvider,
        mRequestQueueProvider,
        mGeofenceMangaerProvider);
  }

  @Override
  public void injectMembers(NavigationActivity instance) {
    // A null activity fails at once with a clear message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, through the parent's static helpers, and the activity's
    // own assignments follow.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(
        instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(
        instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(
        instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(
        instance, actionRequestRepositoryProvider);
    // This get, and the one for mConversationManager below, is the second call on that provider in
    // this injection, since the parent step already used it.
    instance.mEventBus = mEventBusProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mRouteLogManager = mRouteLogManagerProvider.get();
    instance.mRouteManager = mRouteManagerProvider.get();
    instance.mReportManager = mReportManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mGeofenceMangaer = mGeofenceMangaerProvider.get();
  }

  /**
   * Each static helper sets one field from a fresh get. They let any injector fill a single field,
   * the same way injectMembers uses the parent's helpers.
   */
  public static void injectMEventBus(
      NavigationActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMLoadManager(
      NavigationActivity instance, Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  public static void injectMConversationManager(
      NavigationActivity instance, Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  public static void injectMRouteLogManager(
      NavigationActivity instance, Provider<RouteLogManager> mRouteLogManagerProvider) {
    instance.mRouteLogManager = mRouteLogManagerProvider.get();
  }

  /**
   * These helpers do not check instance for null, so a null activity throws NullPointerException
   * on the field write.
   */
  public static void injectMRouteManager(
      NavigationActivity instance, Provider<RouteManager> mRouteManagerProvider) {
    instance.mRouteManager = mRouteManagerProvider.get();
  }

  public static void injectMReportManager(
      NavigationActivity instance, Provider<ReportManager> mReportManagerProvider) {
    instance.mReportManager = mReportManagerProvider.get();
  }

  public static void injectMRequestQueue(
      NavigationActivity instance, Provider<RequestQueue> mRequestQueueProvider) {
    instance.mRequestQueue = mRequestQueueProvider.get();
  }

  /**
   * Like the other helpers, it calls get each time it runs, so calling it again can swap in a new
   * object if the provider is unscoped.
   */
  public static void injectMGeofenceMangaer(
      NavigationActivity instance, Provider<GeofenceManager> mGeofenceMangaerProvider) {
    instance.mGeofenceMangaer = mGeofenceMangaerProvider.get();
  }
}

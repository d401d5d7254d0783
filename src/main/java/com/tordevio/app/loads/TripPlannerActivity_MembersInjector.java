/*
 * Dagger members injector that fills the dependency fields of a TripPlannerActivity from one
 * Provider per dependency type. Construction and create only store the providers; no instance is
 * obtained until injectMembers runs. injectMembers first calls the static injectors of the
 * motion-activity and drawer-activity base classes, then assigns this class's own fields. The
 * config, event bus and conversation manager providers are each read more than once, so get() runs
 * once per field. Whether those fields end up holding the same object depends on how each provider
 * is scoped.
 */
package com.tordevio.app.loads;

import com.android.volley.RequestQueue;
import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class TripPlannerActivity_MembersInjector implements MembersInjector<TripPlannerActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<RouteLogManager> mRouteLogManagerProvider;

  private final Provider<WorkflowManager> mWorkflowManagerProvider;

  private final Provider<RouteManager> mRouteManagerProvider;

  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;

  /**
   * The constructor only stores the providers and calls get() on none of them, so creating the
   * injector has no side effects on the dependency graph.
   */
  public TripPlannerActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<RouteLogManager> mRouteLogManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<RouteManager> mRouteManagerProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mRouteLogManagerProvider = mRouteLogManagerProvider;
    this.mWorkflowManagerProvider = mWorkflowManagerProvider;
    this.mRouteManagerProvider = mRouteManagerProvider;
    this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
  }

  /**
   * This factory is equivalent to the constructor and takes the providers in the same order;
   * swapping two arguments of the same type would wire the wrong provider without a compile error.
   */
  public static MembersInjector<TripPlannerActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<RouteLogManager> mRouteLogManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<RouteManager> mRouteManagerProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    return new TripPlannerActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mSessionManagerProvider,
        mResourceManagerProvider,
        mLoadManagerProvider,
        mRequestQueueProvider,
        mRouteLogManagerProvider,
        mWorkflowManagerProvider,
        mRouteManagerProvider,
        mAnalyticsWrapperProvider);
  }

  @Override
  public void injectMembers(TripPlannerActivity instance) {
    // A null target fails at once with a clear message instead of failing partway through with
    // some fields set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The motion-activity base fields are filled first, then the drawer-activity base fields, then
    // this class's fields, so base-class members are set before the subclass ones.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMSessionManager(instance, mSessionManagerProvider);
    // mConfigProvider and mEventBusProvider are read again here for the drawer base, so config and
    // event bus are each fetched once per base class that declares them.
    InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMResourceManager(instance, mResourceManagerProvider);
    // The conversation manager and event bus are fetched again for fields declared on this class,
    // alongside the base-class copies set above.
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mRouteLogManager = mRouteLogManagerProvider.get();
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
    instance.mRouteManager = mRouteManagerProvider.get();
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }

  /**
   * These static setters each assign a single field from its provider. They repeat the assignments
   * made at the end of injectMembers, so the same field can be filled on its own, for example by
   * an injector for a subclass.
   */
  public static void injectMConversationManager(TripPlannerActivity instance,
      Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  public static void injectMLoadManager(TripPlannerActivity instance,
      Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  public static void injectMEventBus(TripPlannerActivity instance,
      Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMRequestQueue(TripPlannerActivity instance,
      Provider<RequestQueue> mRequestQueueProvider) {
    instance.mRequestQueue = mRequestQueueProvider.get();
  }

  public static void injectMRouteLogManager(TripPlannerActivity instance,
      Provider<RouteLogManager> mRouteLogManagerProvider) {
    instance.mRouteLogManager = mRouteLogManagerProvider.get();
  }

  public static void injectMWorkflowManager(TripPlannerActivity instance,
      Provider<WorkflowManager> mWorkflowManagerProvider) {
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
  }

  public static void injectMRouteManager(TripPlannerActivity instance,
      Provider<RouteManager> mRouteManagerProvider) {
    instance.mRouteManager = mRouteManagerProvider.get();
  }

  public static void injectMAnalyticsWrapper(TripPlannerActivity instance,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }
}

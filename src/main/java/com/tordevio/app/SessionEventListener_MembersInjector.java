/*
 * Fills the dependency fields of a SessionEventListener from nineteen providers held by one
 * injector. The providers arrive once, through the constructor or the static create factory, and
 * are kept for the injector's whole life; injectMembers then writes every field on the instance it
 * is given. Eighteen fields receive a Dagger Lazy built with DoubleCheck.lazy, so their providers
 * are not called until the listener first asks for the value, while the EventBus is fetched at
 * once. The static per-field methods each perform the same single assignment as the matching line
 * in injectMembers, for callers that set fields one at a time.
 */
package com.tordevio.app;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.mytruck.TruckManager;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.payroll.PayrollManager;
import com.tordevio.app.report.ReportManager;
import com.tordevio.app.routing.RouteLogManager;
import com.tordevio.app.todo.TodoManager;
import com.tordevio.app.tracking.TrackingManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IRemoteConfig;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Holds only providers, never resolved values, so one injector can serve many listener instances,
 * and each call to injectMembers builds new Lazy wrappers for the instance it is handed.
 */
public final class SessionEventListener_MembersInjector
    implements MembersInjector<SessionEventListener> {
  /**
   * Fields, constructor parameters, create parameters and injectMembers assignments all follow one
   * order, so adding a dependency means adding it in each of those four places.
   */
  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<DocumentManager> mDocumentManagerProvider;

  /**
   * Unlike every other provider here, this one is invoked during injection itself, so whatever it
   * depends on must already be available when injectMembers runs.
   */
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<AuthManager> mAuthManagerProvider;

  private final Provider<RescanManager> mRescanManagerProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<TodoManager> mTodoManagerProvider;

  private final Provider<PayrollManager> mPayrollManagerProvider;

  private final Provider<WorkflowManager> mWorkflowManagerProvider;

  private final Provider<TrackingManager> mTrackingManagerProvider;

  private final Provider<RouteLogManager> mRouteLogManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ReportManager> mReportManagerProvider;

  private final Provider<TruckManager> mTruckManagerProvider;

  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  /**
   * Stores each provider exactly as given, with no null checks, so a null provider goes unnoticed
   * here and only causes trouble later, when injection or a Lazy lookup reaches it.
   */
  public SessionEventListener_MembersInjector(
      Provider<LoadManager> mLoadManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<AuthManager> mAuthManagerProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<TodoManager> mTodoManagerProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<TrackingManager> mTrackingManagerProvider,
      Provider<RouteLogManager> mRouteLogManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ReportManager> mReportManagerProvider,
      Provider<TruckManager> mTruckManagerProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mDocumentManagerProvider = mDocumentManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mAuthManagerProvider = mAuthManagerProvider;
    this.mRescanManagerProvider = mRescanManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mTodoManagerProvider = mTodoManagerProvider;
    this.mPayrollManagerProvider = mPayrollManagerProvider;
    this.mWorkflowManagerProvider = mWorkflowManagerProvider;
    this.mTrackingManagerProvider = mTrackingManagerProvider;
    this.mRouteLogManagerProvider = mRouteLogManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.mReportManagerProvider = mReportManagerProvider;
    this.mTruckManagerProvider = mTruckManagerProvider;
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
  }

  /**
   * Static factory that hands back the injector typed only as the MembersInjector interface; it
   * forwards the nineteen providers unchanged and in the same order as the constructor expects
   * them.
   */
  public static MembersInjector<SessionEventListener> create(
      Provider<LoadManager> mLoadManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<AuthManager> mAuthManagerProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<TodoManager> mTodoManagerProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<TrackingManager> mTrackingManagerProvider,
      Provider<RouteLogManager> mRouteLogManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ReportManager> mReportManagerProvider,
      Provider<TruckManager> mTruckManagerProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    return new SessionEventListener_MembersInjector(
        mLoadManagerProvider,
        mDocumentManagerProvider,
        mEventBusProvider,
        mSessionManagerProvider,
        mAuthManagerProvider,
        mRescanManagerProvider,
        mConversationManagerProvider,
        mInMotionDetectorProvider,
        mTodoManagerProvider,
        mPayrollManagerProvider,
        mWorkflowManagerProvider,
        mTrackingManagerProvider,
        mRouteLogManagerProvider,
        mOpenCabManagerProvider,
        mReportManagerProvider,
        mTruckManagerProvider,
        mMessagesSessionManagerProvider,
        mAnalyticsWrapperProvider,
        mRemoteConfigProvider);
  }

  @Override
  public void injectMembers(SessionEventListener instance) {
    // The null check runs before any provider is touched, so a null instance fails with this
    // message and no provider or Lazy wrapper is created.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DoubleCheck.lazy wraps the provider so the first get() on the field calls the provider and
    // later calls return that cached result; for example, if the listener reads mLoadManager three
    // times, the provider runs once, and if it never reads it, no LoadManager is requested at all.
    instance.mLoadManager = DoubleCheck.lazy(mLoadManagerProvider);
    instance.mDocumentManager = DoubleCheck.lazy(mDocumentManagerProvider);
    // This is the only eager lookup: the provider runs now, so if it throws, injectMembers stops
    // here with mLoadManager and mDocumentManager already set and the sixteen fields below left
    // unassigned.
    instance.mEventBus = mEventBusProvider.get();
    // From here on every field follows the lazy pattern, so an exception from any of these
    // providers surfaces at the listener's first get() on that field rather than during injection.
    instance.mSessionManager = DoubleCheck.lazy(mSessionManagerProvider);
    instance.mAuthManager = DoubleCheck.lazy(mAuthManagerProvider);
    instance.mRescanManager = DoubleCheck.lazy(mRescanManagerProvider);
    instance.mConversationManager = DoubleCheck.lazy(mConversationManagerProvider);
    instance.mInMotionDetector = DoubleCheck.lazy(mInMotionDetectorProvider);
    instance.mTodoManager = DoubleCheck.lazy(mTodoManagerProvider);
    instance.mPayrollManager = DoubleCheck.lazy(mPayrollManagerProvider);
    instance.mWorkflowManager = DoubleCheck.lazy(mWorkflowManagerProvider);
    instance.mTrackingManager = DoubleCheck.lazy(mTrackingManagerProvider);
    instance.mRouteLogManager = DoubleCheck.lazy(mRouteLogManagerProvider);
    instance.mOpenCabManager = DoubleCheck.lazy(mOpenCabManagerProvider);
    instance.mReportManager = DoubleCheck.lazy(mReportManagerProvider);
    instance.mTruckManager = DoubleCheck.lazy(mTruckManagerProvider);
    instance.mMessagesSessionManager = DoubleCheck.lazy(mMessagesSessionManagerProvider);
    instance.mAnalyticsWrapper = DoubleCheck.lazy(mAnalyticsWrapperProvider);
    // Because each call produces fresh Lazy objects, injecting the same listener a second time
    // replaces the earlier wrappers on the instance, and any value they had cached is no longer
    // reached through these fields.
    instance.mRemoteConfig = DoubleCheck.lazy(mRemoteConfigProvider);
  }

  /**
   * Each static helper repeats one assignment from injectMembers for a single field and has no
   * null check on the instance, so a null instance fails with a NullPointerException at the field
   * write.
   */
  public static void injectMLoadManager(
      SessionEventListener instance, Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = DoubleCheck.lazy(mLoadManagerProvider);
  }

  public static void injectMDocumentManager(
      SessionEventListener instance, Provider<DocumentManager> mDocumentManagerProvider) {
    instance.mDocumentManager = DoubleCheck.lazy(mDocumentManagerProvider);
  }

  /**
   * Like its line in injectMembers, this calls the provider immediately instead of wrapping it, so
   * the EventBus is already assigned when this method returns and any provider failure is thrown
   * from here.
   */
  public static void injectMEventBus(
      SessionEventListener instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMSessionManager(
      SessionEventListener instance, Provider<SessionManager> mSessionManagerProvider) {
    instance.mSessionManager = DoubleCheck.lazy(mSessionManagerProvider);
  }

  public static void injectMAuthManager(
      SessionEventListener instance, Provider<AuthManager> mAuthManagerProvider) {
    instance.mAuthManager = DoubleCheck.lazy(mAuthManagerProvider);
  }

  public static void injectMRescanManager(
      SessionEventListener instance, Provider<RescanManager> mRescanManagerProvider) {
    instance.mRescanManager = DoubleCheck.lazy(mRescanManagerProvider);
  }

  public static void injectMConversationManager(
      SessionEventListener instance, Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = DoubleCheck.lazy(mConversationManagerProvider);
  }

  public static void injectMInMotionDetector(
      SessionEventListener instance, Provider<InMotionDetector> mInMotionDetectorProvider) {
    instance.mInMotionDetector = DoubleCheck.lazy(mInMotionDetectorProvider);
  }

  public static void injectMTodoManager(
      SessionEventListener instance, Provider<TodoManager> mTodoManagerProvider) {
    instance.mTodoManager = DoubleCheck.lazy(mTodoManagerProvider);
  }

  public static void injectMPayrollManager(
      SessionEventListener instance, Provider<PayrollManager> mPayrollManagerProvider) {
    instance.mPayrollManager = DoubleCheck.lazy(mPayrollManagerProvider);
  }

  public static void injectMWorkflowManager(
      SessionEventListener instance, Provider<WorkflowManager> mWorkflowManagerProvider) {
    instance.mWorkflowManager = DoubleCheck.lazy(mWorkflowManagerProvider);
  }

  public static void injectMTrackingManager(
      SessionEventListener instance, Provider<TrackingManager> mTrackingManagerProvider) {
    instance.mTrackingManager = DoubleCheck.lazy(mTrackingManagerProvider);
  }

  public static void injectMRouteLogManager(
      SessionEventListener instance, Provider<RouteLogManager> mRouteLogManagerProvider) {
    instance.mRouteLogManager = DoubleCheck.lazy(mRouteLogManagerProvider);
  }

  public static void injectMOpenCabManager(
      SessionEventListener instance, Provider<OpenCabManager> mOpenCabManagerProvider) {
    instance.mOpenCabManager = DoubleCheck.lazy(mOpenCabManagerProvider);
  }

  public static void injectMReportManager(
      SessionEventListener instance, Provider<ReportManager> mReportManagerProvider) {
    instance.mReportManager = DoubleCheck.lazy(mReportManagerProvider);
  }

  public static void injectMTruckManager(
      SessionEventListener instance, Provider<TruckManager> mTruckManagerProvider) {
    instance.mTruckManager = DoubleCheck.lazy(mTruckManagerProvider);
  }

  /**
   * Wraps the provider in a new Lazy on every call, so calling this twice on one listener discards
   * the first wrapper from the field along with whatever it had cached.
   */
  public static void injectMMessagesSessionManager(
      SessionEventListener instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = DoubleCheck.lazy(mMessagesSessionManagerProvider);
  }

  public static void injectMAnalyticsWrapper(
      SessionEventListener instance, Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    instance.mAnalyticsWrapper = DoubleCheck.lazy(mAnalyticsWrapperProvider);
  }

  /**
   * Same lazy wrapping as injectMembers; the remote config provider is not called until the
   * listener first reads this field through get().
   */
  public static void injectMRemoteConfig(
      SessionEventListener instance, Provider<IRemoteConfig> mRemoteConfigProvider) {
    instance.mRemoteConfig = DoubleCheck.lazy(mRemoteConfigProvider);
  }
}

/*
 * Fills the injectable fields of a HOSActivity from eight stored providers. A caller gets an
 * injector through create or the constructor, then calls injectMembers on each activity. That
 * method passes each provider to the static setters of
 * InjectingActionBarMotionActivity_MembersInjector and
 * InjectingActionBarDrawerActivity_MembersInjector, and last assigns mInMotionDetector on the
 * activity itself. The static injectMInMotionDetector sets only that one field.
 */
package com.tordevio.app.geotab;

import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class HOSActivity_MembersInjector implements MembersInjector<HOSActivity> {
  /**
   * Providers are stored instead of resolved values, so nothing is fetched until injection runs;
   * the config and event-bus providers are each handed out twice per injection, once to each
   * helper injector.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  /**
   * Only stores the providers without calling any of them, so building an injector does no lookup
   * work.
   */
  public HOSActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  /**
   * Takes the same parameters in the same order as the constructor, but returns the interface
   * type, so callers depend only on MembersInjector<HOSActivity>.
   */
  public static MembersInjector<HOSActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new HOSActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mSessionManagerProvider,
        mResourceManagerProvider);
  }

  @Override
  public void injectMembers(HOSActivity instance) {
    // A null activity is rejected with a NullPointerException before any provider or setter is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The motion-activity setters all run before the drawer-activity setters; each receives the
    // provider rather than a value, so any fetch happens inside the setter.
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
    InjectingActionBarDrawerActivity_MembersInjector.injectMSessionManager(
        instance, mSessionManagerProvider);
    // Config and event bus are set again here through the drawer-activity injector, fed by the
    // same two providers used above.
    InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMResourceManager(
        instance, mResourceManagerProvider);
    // The activity's own mInMotionDetector is assigned last from a fresh get() on the provider
    // that already fed the motion-activity setter, so it holds whatever that provider returns at
    // this moment.
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
  }

  /**
   * Sets only mInMotionDetector with one get() call; there is no null check here, so a null
   * activity fails with a NullPointerException on the field write.
   */
  public static void injectMInMotionDetector(
      HOSActivity instance, Provider<InMotionDetector> mInMotionDetectorProvider) {
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
  }
}

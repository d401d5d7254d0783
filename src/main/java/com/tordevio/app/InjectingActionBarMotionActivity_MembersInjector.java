/*
 * Fills the six @Inject fields of InjectingActionBarMotionActivity from providers handed in at
 * construction. injectMembers rejects a null instance with NullPointerException, then calls get()
 * on each provider and assigns the result to the matching field. The static inject methods each
 * set one field from a provider given with the call. Because get() runs on every injection,
 * whether instances are shared between activities depends on each provider.
 */
package com.tordevio.app;

import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class InjectingActionBarMotionActivity_MembersInjector
    implements MembersInjector<InjectingActionBarMotionActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  /**
   * Providers are only stored here; no dependency is obtained until injectMembers or a static
   * inject method runs.
   */
  public InjectingActionBarMotionActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
  }

  /**
   * Same as the constructor, but returns the MembersInjector interface type.
   */
  public static MembersInjector<InjectingActionBarMotionActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    return new InjectingActionBarMotionActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider);
  }

  @Override
  public void injectMembers(InjectingActionBarMotionActivity instance) {
    // Checked before any provider is resolved, so a null target obtains no dependencies.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Field order matches the constructor parameters; each get() may return a new or a shared
    // instance depending on the provider.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mOpenCabManager = mOpenCabManagerProvider.get();
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
  }

  /**
   * Each static method sets one field from its provider without the null check done in
   * injectMembers, so a null instance fails with a NullPointerException on the assignment.
   */
  public static void injectMConfig(
      InjectingActionBarMotionActivity instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMEventBus(
      InjectingActionBarMotionActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMInMotionDetector(
      InjectingActionBarMotionActivity instance,
      Provider<InMotionDetector> mInMotionDetectorProvider) {
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
  }

  public static void injectMConversationManager(
      InjectingActionBarMotionActivity instance,
      Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  public static void injectMOpenCabManager(
      InjectingActionBarMotionActivity instance, Provider<OpenCabManager> mOpenCabManagerProvider) {
    instance.mOpenCabManager = mOpenCabManagerProvider.get();
  }

  public static void injectActionRequestRepository(
          InjectingActionBarMotionActivity instance, Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
  }
}

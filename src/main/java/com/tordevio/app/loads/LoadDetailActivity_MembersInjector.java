/*
 * Fills a LoadDetailActivity's injected fields from seven providers. injectMembers first sets the
 * six inherited fields through the base activity's injector and then sets this class's own
 * LoadManager, ConversationManager and EventBus fields. The EventBus and ConversationManager
 * providers each feed both an inherited field and a field declared here, using a separate get()
 * call for each. The static inject methods each set a single field, for callers that inject fields
 * one at a time.
 */
package com.tordevio.app.loads;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class LoadDetailActivity_MembersInjector
    implements MembersInjector<LoadDetailActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  /**
   * Only stores the providers; nothing is obtained from them until injectMembers runs.
   */
  public LoadDetailActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<LoadDetailActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    return new LoadDetailActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mLoadManagerProvider);
  }

  @Override
  public void injectMembers(LoadDetailActivity instance) {
    // A null target fails at once with NullPointerException, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set first, so the base class's references are in place before this
    // class's own fields are set.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(
        instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(
        instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(
        instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(
        instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(
        instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(
        instance, actionRequestRepositoryProvider);
    // Each get() here is a separate call from the one used for the inherited field of the same
    // type. Whether both fields end up holding the same object depends on how the provider is
    // scoped.
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  /**
   * Sets only this field from its provider and leaves every other field as it was.
   */
  public static void injectMLoadManager(
      LoadDetailActivity instance, Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  public static void injectMConversationManager(
      LoadDetailActivity instance,
      Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  public static void injectMEventBus(
      LoadDetailActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}

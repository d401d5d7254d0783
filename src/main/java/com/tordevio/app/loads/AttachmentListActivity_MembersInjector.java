/*
 * Fills the injected fields of an AttachmentListActivity from seven providers. The six fields
 * declared on InjectingActionBarMotionActivity are set first through that class's static injector
 * helpers, and mLoadManager, the one field declared on the activity itself, is set last and
 * directly. The providers are fixed at construction, and each injectMembers call asks every
 * provider for a value again, so whether instances are shared depends on the providers.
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

public final class AttachmentListActivity_MembersInjector
    implements MembersInjector<AttachmentListActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  /**
   * Parameter order must match create and the field each provider feeds; the constructor only
   * stores the providers and calls none of them.
   */
  public AttachmentListActivity_MembersInjector(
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
   * Static factory that returns a new injector with the same providers in the same order as the
   * constructor.
   */
  public static MembersInjector<AttachmentListActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    return new AttachmentListActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mLoadManagerProvider);
  }

  @Override
  public void injectMembers(AttachmentListActivity instance) {
    // A null target throws before any provider is called, so no dependency is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled through the parent injector's helpers, so members the activity
    // uses but does not declare, such as mConversationManager for saving video events, are set by
    // this same call.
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
    // Assigned directly, which works because the field is protected and this class is in the same
    // package.
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  /**
   * Sets only mLoadManager and leaves the inherited fields untouched; a null instance here fails
   * with a NullPointerException on the field write.
   */
  public static void injectMLoadManager(
      AttachmentListActivity instance, Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}

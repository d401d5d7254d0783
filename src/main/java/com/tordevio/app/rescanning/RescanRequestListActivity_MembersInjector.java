/*
 * Dagger MembersInjector for RescanRequestListActivity with eight providers. The first six are for
 * fields inherited from InjectingActionBarMotionActivity, and the last two are for the activity's
 * own rescan and load managers. injectMembers hands the six inherited ones to the base class's
 * static inject methods, then assigns the two own fields directly.
 */
package com.tordevio.app.rescanning;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class RescanRequestListActivity_MembersInjector implements MembersInjector<RescanRequestListActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  /**
   * This and the next provider serve fields declared on RescanRequestListActivity itself, which is
   * why they are not routed through the base helpers.
   */
  private final Provider<RescanManager> mRescanManagerProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  public RescanRequestListActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mRescanManagerProvider = mRescanManagerProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  /**
   * Parameter order matches the constructor: base-class dependencies first, then RescanManager and
   * LoadManager.
   */
  public static MembersInjector<RescanRequestListActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    return new RescanRequestListActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mRescanManagerProvider,
        mLoadManagerProvider);
  }

  @Override
  public void injectMembers(RescanRequestListActivity instance) {
    // A null activity throws NullPointerException before any provider or base helper is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, through helpers that take the providers themselves, so
    // this class never touches the base class's fields. Unlike RescanRequestDetailActivity's
    // injector, each of the eight providers is passed or read exactly once.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    // Both are protected fields of RescanRequestListActivity, reachable here because the two
    // classes share a package; each comes from its own get() call.
    instance.mRescanManager = mRescanManagerProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}

/*
 * Dagger members injector for InjectingActionBarDrawerActivity. It holds one provider per
 * dependency, and injectMembers pulls a value from each provider and writes it into the activity's
 * fields, including two fields written through the superclass type
 * InjectingActionBarMotionActivity. The static inject helpers each set a single field from the
 * provider passed to them. Nothing is cached between calls: every injection calls get() again.
 */
package com.tordevio.app;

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

public final class InjectingActionBarDrawerActivity_MembersInjector implements MembersInjector<InjectingActionBarDrawerActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public InjectingActionBarDrawerActivity_MembersInjector(Provider<IConfig> mConfigProvider, Provider<EventBus> mEventBusProvider, Provider<InMotionDetector> mInMotionDetectorProvider, Provider<ConversationManager> mConversationManagerProvider, Provider<OpenCabManager> mOpenCabManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider, Provider<SessionManager> mSessionManagerProvider, Provider<ResourceManager> mResourceManagerProvider) {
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
   * Static factory with the same parameter order as the constructor; it only forwards its
   * arguments.
   */
  public static MembersInjector<InjectingActionBarDrawerActivity> create(Provider<IConfig> mConfigProvider, Provider<EventBus> mEventBusProvider, Provider<InMotionDetector> mInMotionDetectorProvider, Provider<ConversationManager> mConversationManagerProvider, Provider<OpenCabManager> mOpenCabManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider, Provider<SessionManager> mSessionManagerProvider, Provider<ResourceManager> mResourceManagerProvider) {
    return new InjectingActionBarDrawerActivity_MembersInjector(mConfigProvider, mEventBusProvider, mInMotionDetectorProvider, mConversationManagerProvider, mOpenCabManagerProvider, actionRequestRepositoryProvider, mSessionManagerProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(InjectingActionBarDrawerActivity instance) {
    // A null activity fails fast instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
    ((InjectingActionBarMotionActivity) instance).mConfig = mConfigProvider.get();
    ((InjectingActionBarMotionActivity) instance).mEventBus = mEventBusProvider.get();
    // The remaining dependencies are fetched in the order listed. A provider that throws stops
    // injection partway, leaving the later fields unset.
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mOpenCabManager = mOpenCabManagerProvider.get();
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    // mConfig and mEventBus are written a second time here. Java resolves a field by its static
    // type, so the casted writes above reach the fields as InjectingActionBarMotionActivity sees
    // them. These writes reach the ones this activity's own type sees, each with its own get()
    // call.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }
  }

  /**
   * Each per-field helper calls get() once and assigns the result. The helpers skip the null check
   * that injectMembers does, so a null instance throws on the field write.
   */
  public static void injectMSessionManager(InjectingActionBarDrawerActivity instance,
      Provider<SessionManager> mSessionManagerProvider) {
    instance.mSessionManager = mSessionManagerProvider.get();
  }

  /**
   * Writes mConfig as this activity's type resolves it, not through the superclass cast used in
   * injectMembers.
   */
  public static void injectMConfig(InjectingActionBarDrawerActivity instance,
      Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  /**
   * Same as injectMConfig, for mEventBus.
   */
  public static void injectMEventBus(InjectingActionBarDrawerActivity instance,
      Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMResourceManager(InjectingActionBarDrawerActivity instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}

/*
 * Injects ten dependencies into a DocumentListActivity, one Provider per dependency, passed in
 * through the constructor or the static create factory. The providers are only stored at
 * construction; get() is called on each one only when injectMembers runs. injectMembers first
 * rejects a null target. It then calls the static setters of the motion-activity injector, then
 * those of the drawer-activity injector, and finally assigns the four fields the activity declares
 * itself. The static inject methods at the end let other injectors set one of those four fields on
 * their own.
 */
package com.tordevio.app.documents;

import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class DocumentListActivity_MembersInjector
    implements MembersInjector<DocumentListActivity> {
  /**
   * Each provider is resolved lazily, so every assignment below that uses it makes its own get()
   * call on it.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<DocumentManager> mDocumentManagerProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  /**
   * Parameter order must match the order create passes them, since several share no type-level
   * distinction beyond their generic argument.
   */
  public DocumentListActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mDocumentManagerProvider = mDocumentManagerProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<DocumentListActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    return new DocumentListActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mSessionManagerProvider,
        mResourceManagerProvider,
        mDocumentManagerProvider,
        mLoadManagerProvider);
  }

  @Override
  public void injectMembers(DocumentListActivity instance) {
    // Checking before any setter runs means a null target fails with no field written, rather than
    // partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled in two groups, the motion-activity injector's six setters and
    // then the drawer-activity injector's four. The config and event bus providers feed both
    // groups.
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
    // mConfigProvider and mEventBusProvider are used again here after the motion group, so each of
    // them gets get() called once per group.
    InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMResourceManager(
        instance, mResourceManagerProvider);
    // The activity's own fields are assigned last, after every superclass setter has run.
    // mEventBus and mConfig therefore take a third get() from their providers.
    instance.mDocumentManager = mDocumentManagerProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mConfig = mConfigProvider.get();
  }

  /**
   * Sets only mDocumentManager, with one get() call. Like the three methods below, it is static
   * and takes the provider, so a caller can inject a single field without building this injector.
   */
  public static void injectMDocumentManager(
      DocumentListActivity instance, Provider<DocumentManager> mDocumentManagerProvider) {
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }

  public static void injectMLoadManager(
      DocumentListActivity instance, Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  public static void injectMEventBus(
      DocumentListActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMConfig(
      DocumentListActivity instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

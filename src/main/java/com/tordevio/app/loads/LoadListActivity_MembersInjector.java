/*
 * Fills a LoadListActivity's injected fields from ten providers. injectMembers rejects null, then
 * calls the static injectors of InjectingActionBarMotionActivity and
 * InjectingActionBarDrawerActivity for inherited fields, then sets mAuth, mConfig and mLoadManager
 * directly. The config and event-bus providers are handed to both superclass injectors, and config
 * is read again for this class, so each of those fields holds whatever its own get() call
 * returned. The static create and injectX methods give the same wiring without holding an
 * injector.
 */
package com.tordevio.app.loads;

import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class LoadListActivity_MembersInjector implements MembersInjector<LoadListActivity> {
  /**
   * Read three times per injection: once by each superclass injector and once for this class's
   * mConfig.
   */
  private final Provider<IConfig> mConfigProvider;

  /**
   * Passed to both superclass injectors, so get() runs twice per injection.
   */
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<AuthManager> mAuthProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  /**
   * Parameter order must match create's, which forwards its arguments positionally.
   */
  public LoadListActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<AuthManager> mAuthProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mAuthProvider = mAuthProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<LoadListActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<AuthManager> mAuthProvider,
      Provider<LoadManager> mLoadManagerProvider) {
    return new LoadListActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mSessionManagerProvider,
        mResourceManagerProvider,
        mAuthProvider,
        mLoadManagerProvider);
  }

  /**
   * Superclass fields are filled first, then this class's own fields; each assignment calls its
   * provider's get() at that moment.
   */
  @Override
  public void injectMembers(LoadListActivity instance) {
    // A null instance fails fast with a message instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMSessionManager(instance, mSessionManagerProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMResourceManager(instance, mResourceManagerProvider);
    // The target fields are protected, so this class sets them directly from the same package.
    instance.mAuth = mAuthProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  /**
   * Single-field injectors that call get() once and assign the result, for code that holds a
   * provider but no injector.
   */
  public static void injectMAuth(LoadListActivity instance, Provider<AuthManager> mAuthProvider) {
    instance.mAuth = mAuthProvider.get();
  }

  public static void injectMConfig(LoadListActivity instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMLoadManager(LoadListActivity instance,
      Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}

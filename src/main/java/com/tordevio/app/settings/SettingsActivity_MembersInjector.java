/*
 * Fills the dependency fields of a SettingsActivity from nine javax.inject providers, as a Dagger
 * MembersInjector. The constructor or create() stores the providers. injectMembers() then passes
 * them to the static inject helpers of the motion-activity injector, then to those of the
 * drawer-activity injector, and finally sets the activity's own mAuthManager and
 * mConversationManager fields. The config, event-bus and conversation-manager providers are each
 * used in more than one step, so their get() runs more than once per injection.
 */
package com.tordevio.app.settings;

import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector
    implements MembersInjector<SettingsActivity> {
  /**
   * Holds providers rather than values; nothing is fetched until injectMembers or one of the
   * static inject methods runs, so each injection gets whatever the provider returns at that
   * moment.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<AuthManager> mAuthManagerProvider;

  /**
   * Stores the nine providers exactly as passed, with no null checks; a null provider only shows
   * up later, as a NullPointerException when injectMembers calls its get().
   */
  public SettingsActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<AuthManager> mAuthManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mAuthManagerProvider = mAuthManagerProvider;
  }

  /**
   * Static factory that returns a new injector over the given providers and does no other work.
   */
  public static MembersInjector<SettingsActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<AuthManager> mAuthManagerProvider) {
    return new SettingsActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mSessionManagerProvider,
        mResourceManagerProvider,
        mAuthManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Checked before any provider is touched, so a null activity fails with this message rather
    // than inside a base-class inject helper.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first, through the motion-activity helpers and then the
    // drawer-activity helpers; both sets receive the config and event-bus providers, so each of
    // those get() calls runs twice per injection.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    InjectingActionBarDrawerActivity_MembersInjector
        .injectMSessionManager(instance, mSessionManagerProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarDrawerActivity_MembersInjector
        .injectMResourceManager(instance, mResourceManagerProvider);
    // The activity's own fields are set last; mConversationManager is assigned with a second get()
    // call, separate from the one made for the motion-activity helper above.
    instance.mAuthManager = mAuthManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  /**
   * Each static method sets one SettingsActivity field from its provider and nothing else, with no
   * null check on the instance.
   */
  public static void injectMAuthManager(
      SettingsActivity instance, Provider<AuthManager> mAuthManagerProvider) {
    instance.mAuthManager = mAuthManagerProvider.get();
  }

  public static void injectMConversationManager(
      SettingsActivity instance, Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}

/*
 * Gives a TrackingManager its load manager, app mode and conversation manager. One injector holds
 * a provider per field, and create and the constructor take them in the same order. injectMembers
 * reads them in that order too and assigns each result directly to the manager's fields.
 */
package com.tordevio.app.tracking;

import com.tordevio.app.AppMode;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the three injected fields of a TrackingManager from their providers.
 */
public final class TrackingManager_MembersInjector implements MembersInjector<TrackingManager> {
  /**
   * Providers, not values, are kept, so every injectMembers call gets what each provider yields at
   * that moment.
   */
  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<AppMode> mAppModeProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public TrackingManager_MembersInjector(
      Provider<LoadManager> mLoadManagerProvider,
      Provider<AppMode> mAppModeProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mAppModeProvider = mAppModeProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<TrackingManager> create(
      Provider<LoadManager> mLoadManagerProvider,
      Provider<AppMode> mAppModeProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new TrackingManager_MembersInjector(
        mLoadManagerProvider, mAppModeProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(TrackingManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a later provider throws, the fields set above stay set and the rest keep their previous
    // values.
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mAppMode = mAppModeProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}

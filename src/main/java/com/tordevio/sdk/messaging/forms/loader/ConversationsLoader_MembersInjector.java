/*
 * Fills the @Inject fields of a ConversationsLoader, mSession and mConfig, from their providers.
 * injectMembers sets mSession first and then mConfig, and the static helpers set one field each.
 * Each value is taken from get() at the moment of injection.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationsLoader_MembersInjector implements MembersInjector<ConversationsLoader> {
  private final Provider<MessagesSessionManager> mSessionProvider;
  private final Provider<IConfig> mConfigProvider;

  public ConversationsLoader_MembersInjector(
      Provider<MessagesSessionManager> mSessionProvider,
      Provider<IConfig> mConfigProvider) {
    this.mSessionProvider = mSessionProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<ConversationsLoader> create(
      Provider<MessagesSessionManager> mSessionProvider,
      Provider<IConfig> mConfigProvider) {
    return new ConversationsLoader_MembersInjector(mSessionProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(ConversationsLoader instance) {
    // A null target throws NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSession = mSessionProvider.get();
    injectMConfig(instance, mConfigProvider);
  }

  public static void injectMSession(ConversationsLoader instance,
      Provider<MessagesSessionManager> mSessionProvider) {
    instance.mSession = mSessionProvider.get();
  }

  public static void injectMConfig(ConversationsLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

/*
 * Fills a ScreenLoader's session manager and config fields from two providers held since
 * construction. injectMembers sets both fields, and each static helper sets one field from a
 * provider passed in. Every assignment fetches a fresh value from its provider.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("nullness")
public final class ScreenLoader_MembersInjector implements MembersInjector<ScreenLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public ScreenLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<ScreenLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new ScreenLoader_MembersInjector(
        mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(ScreenLoader instance) {
    // A null target is rejected with an explicit message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMMessagesSessionManager(
      ScreenLoader instance, Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    // Sets only the session manager, leaving mConfig unchanged.
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(
      ScreenLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

/*
 * Fills the session manager and config fields of a NewsFeedLoader from two providers kept since
 * construction. injectMembers sets both fields, and the static helpers each set one field from a
 * provider passed in. Each assignment takes a fresh get() from its provider.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("nullness")
public final class NewsFeedLoader_MembersInjector implements MembersInjector<NewsFeedLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public NewsFeedLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<NewsFeedLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new NewsFeedLoader_MembersInjector(
        mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(NewsFeedLoader instance) {
    // Rejects a null target with a clear message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMMessagesSessionManager(
      NewsFeedLoader instance, Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    // Leaves mConfig untouched, so a caller using only this helper must set the config separately.
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(NewsFeedLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

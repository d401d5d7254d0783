/*
 * Sets the session manager and config fields of a NewsItemLoader from two providers held since
 * construction. injectMembers writes both fields, and the static helpers write one field each from
 * a provider handed in. Every assignment asks its provider for a new value.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("nullness")
public final class NewsItemLoader_MembersInjector implements MembersInjector<NewsItemLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public NewsItemLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<NewsItemLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new NewsItemLoader_MembersInjector(
        mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(NewsItemLoader instance) {
    // A null target fails with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMMessagesSessionManager(
      NewsItemLoader instance, Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    // Writes only the session manager field; mConfig is left as it was.
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(
      NewsItemLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

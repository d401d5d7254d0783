/*
 * Fills the two injected fields of a FormVersionsLoader from the providers it holds, either
 * together through injectMembers or one at a time through the static helpers, which take their
 * provider as an argument. Every call asks its provider again, so whether several loaders share
 * one object depends on how the providers are scoped.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("nullness")
public final class FormVersionsLoader_MembersInjector
    implements MembersInjector<FormVersionsLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public FormVersionsLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<FormVersionsLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new FormVersionsLoader_MembersInjector(
        mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(FormVersionsLoader instance) {
    // A null instance fails here with an explicit message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMMessagesSessionManager(
      FormVersionsLoader instance, Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    // Only this field is written; the config field keeps whatever it already held.
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(
      FormVersionsLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

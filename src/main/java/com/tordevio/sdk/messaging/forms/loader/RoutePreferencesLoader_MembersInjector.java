/*
 * Assigns the session manager and config fields of a RoutePreferencesLoader from providers
 * captured at construction. injectMembers assigns both fields after a null check, while the static
 * helpers assign a single field from a provider given as an argument. Each assignment calls get()
 * on its provider anew.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("nullness")
public final class RoutePreferencesLoader_MembersInjector
    implements MembersInjector<RoutePreferencesLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public RoutePreferencesLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<RoutePreferencesLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new RoutePreferencesLoader_MembersInjector(
        mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(RoutePreferencesLoader instance) {
    // Fails fast on a null target with a clear message instead of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMMessagesSessionManager(
      RoutePreferencesLoader instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    // Only the session manager is set here; the config field needs its own helper or
    // injectMembers.
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(
      RoutePreferencesLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

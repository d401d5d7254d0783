/*
 * Dagger members injector that sets the three dependency fields of an already created Entities
 * object from their providers. injectMembers fills all three in one call, while the static inject
 * methods each set a single field. Every assignment calls its provider's get() at injection time,
 * so repeated injection may yield different instances depending on the providers' scoping.
 */
package com.tordevio.sdk.messaging.forms.internal;

import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Entities_MembersInjector implements MembersInjector<Entities> {
  private final Provider<IConfig> mConfigProvider;
  private final Provider<SessionManager> mSessionManagerProvider;
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  public Entities_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
  }

  public static MembersInjector<Entities> create(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    return new Entities_MembersInjector(
        mConfigProvider, mSessionManagerProvider, mMessagesSessionManagerProvider);
  }

  @Override
  public void injectMembers(Entities instance) {
    if (instance == null) {
      // A null instance fails immediately rather than on the first field assignment.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order config, session manager, messages session manager; a provider
    // that throws leaves the later fields unset.
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  /**
   * Sets just this field; unlike injectMembers it does not check the instance for null.
   */
  public static void injectMConfig(Entities instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMSessionManager(
      Entities instance, Provider<SessionManager> mSessionManagerProvider) {
    instance.mSessionManager = mSessionManagerProvider.get();
  }

  public static void injectMMessagesSessionManager(
      Entities instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }
}

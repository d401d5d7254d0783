/*
 * Fills the @Inject fields of a ContactsLoader from two providers, one for the messages session
 * manager and one for the configuration. injectMembers sets both fields, the session manager
 * first, while each static helper sets a single field. Every assignment calls get() on its
 * provider at the moment of injection, so the loader holds whatever that provider returns then.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsLoader_MembersInjector implements MembersInjector<ContactsLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;
  private final Provider<IConfig> mConfigProvider;

  public ContactsLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<ContactsLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new ContactsLoader_MembersInjector(mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(ContactsLoader instance) {
    // A null target fails at once with NullPointerException, before either provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
    injectMConfig(instance, mConfigProvider);
  }

  public static void injectMMessagesSessionManager(ContactsLoader instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(ContactsLoader instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

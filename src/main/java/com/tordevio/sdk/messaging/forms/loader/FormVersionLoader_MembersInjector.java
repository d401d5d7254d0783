/*
 * Fills the single @Inject field of a FormVersionLoader, the messages session manager, from its
 * provider. injectMembers and the static helper perform the same assignment, each calling get() at
 * the time of injection.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FormVersionLoader_MembersInjector implements MembersInjector<FormVersionLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  public FormVersionLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
  }

  public static MembersInjector<FormVersionLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    return new FormVersionLoader_MembersInjector(mMessagesSessionManagerProvider);
  }

  @Override
  public void injectMembers(FormVersionLoader instance) {
    // A null target throws NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMMessagesSessionManager(FormVersionLoader instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }
}

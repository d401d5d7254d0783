/*
 * Dagger MembersInjector for PushJobIntentService. It keeps providers for the session,
 * conversation and rescan managers, and injectMembers writes one value from each into the
 * service's matching field, so those fields must not be private.
 */
package com.tordevio.app.push;

import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.scanning.RescanManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushJobIntentService_MembersInjector implements MembersInjector<PushJobIntentService> {
  private final Provider<SessionManager> mSessionManagerProvider;
  private final Provider<ConversationManager> mConversationManagerProvider;
  private final Provider<RescanManager> mRescanManagerProvider;

  public PushJobIntentService_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<RescanManager> mRescanManagerProvider) {
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mRescanManagerProvider = mRescanManagerProvider;
  }

  /**
   * Same as calling the constructor; the three providers are kept in the order given.
   */
  public static MembersInjector<PushJobIntentService> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<RescanManager> mRescanManagerProvider) {
    return new PushJobIntentService_MembersInjector(mSessionManagerProvider, mConversationManagerProvider, mRescanManagerProvider);
  }

  @Override
  public void injectMembers(PushJobIntentService instance) {
    // Rejects a null service before any get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment follows the declared order. Each get() is independent, so the order matters only
    // if a provider has side effects.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mRescanManager = mRescanManagerProvider.get();
  }
}

/*
 * Injects FormFragment's dependencies from Dagger providers. The five providers are stored once,
 * either through the constructor or through the static create factory, and are reused for every
 * fragment passed to injectMembers. injectMembers pulls a value from each provider and writes it
 * straight into the matching field, in a fixed order: conversation manager, application, load
 * manager, event bus, then session manager. Whether two fragments share an instance depends on how
 * each provider is scoped, not on this class.
 */
package com.tordevio.sdk.messaging.forms;

import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills FormFragment's five injected fields; each provider's get() runs once per injectMembers
 * call.
 */
public final class FormFragment_MembersInjector implements MembersInjector<FormFragment> {
  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<android.app.Application> mApplicationProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  public FormFragment_MembersInjector(
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<android.app.Application> mApplicationProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; it adds nothing beyond calling
   * it.
   */
  public static MembersInjector<FormFragment> create(
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<android.app.Application> mApplicationProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    return new FormFragment_MembersInjector(mConversationManagerProvider, mApplicationProvider, mLoadManagerProvider, mEventBusProvider, mSessionManagerProvider);
  }

  @Override
  public void injectMembers(FormFragment instance) {
    // A null fragment fails before any provider is asked, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they must stay non-private and in this package, and a
    // rename on FormFragment has to be matched here.
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mApplication = mApplicationProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
  }
}

/*
 * Lets an ActionRequestDataSource be requested through a Provider. get() pulls fresh values from
 * the two dependency providers and passes them to AppModule.provideActionRequestDataSource. It
 * rejects a null result with a NullPointerException carrying the message shown. The factory keeps
 * no instance itself, so each get() call invokes the module again.
 */
package com.tordevio.app;

import com.tordevio.app.bottomsheet.ActionRequestDataSource;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideActionRequestDataSourceFactory implements Factory<ActionRequestDataSource> {
  private final AppModule module;

  private final Provider<MessagesSessionManager> messagesSessionManagerProvider;

  private final Provider<ConversationManager> conversationManagerProvider;

  public AppModule_ProvideActionRequestDataSourceFactory(AppModule module,
      Provider<MessagesSessionManager> messagesSessionManagerProvider,
      Provider<ConversationManager> conversationManagerProvider) {
    this.module = module;
    this.messagesSessionManagerProvider = messagesSessionManagerProvider;
    this.conversationManagerProvider = conversationManagerProvider;
  }

  @Override
  public ActionRequestDataSource get() {
    // The messages session manager is fetched before the conversation manager, matching the module
    // method's parameter order.
    return Preconditions.checkNotNull(
        module.provideActionRequestDataSource(messagesSessionManagerProvider.get(), conversationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static helper is equivalent to the constructor and only bundles the module with its two
   * dependency providers.
   */
  public static Factory<ActionRequestDataSource> create(AppModule module,
      Provider<MessagesSessionManager> messagesSessionManagerProvider,
      Provider<ConversationManager> conversationManagerProvider) {
    return new AppModule_ProvideActionRequestDataSourceFactory(module, messagesSessionManagerProvider, conversationManagerProvider);
  }
}

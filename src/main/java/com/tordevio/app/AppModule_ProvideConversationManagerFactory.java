/*
 * Feeds ConversationManager into the graph. The constructor stores the AppModule, get() calls
 * provideConversationManager() on it each time, and Preconditions.checkNotNull throws
 * NullPointerException if that method returns null.
 */
package com.tordevio.app;

import com.tordevio.sdk.messaging.ConversationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideConversationManagerFactory implements Factory<ConversationManager> {
  private final AppModule module;

  public AppModule_ProvideConversationManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConversationManager get() {
    return Preconditions.checkNotNull(module.provideConversationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConversationManager> create(AppModule module) {
    return new AppModule_ProvideConversationManagerFactory(module);
  }
}

/*
 * Supplies MessagesSessionManager instances by calling the module's provider method with the
 * Application taken from its provider. Each get call invokes the module again, and a null result
 * throws a NullPointerException with a fixed message.
 */
package com.tordevio.sdk.messaging;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessagingModule_ProvideDaoSessionManagerFactory implements Factory<MessagesSessionManager> {
  private final MessagingModule module;
  private final Provider<Application> applicationProvider;

  public MessagingModule_ProvideDaoSessionManagerFactory(MessagingModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MessagesSessionManager get() {
    return Preconditions.checkNotNull(
        module.provideDaoSessionManager(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wraps both arguments in a new factory.
   */
  public static Factory<MessagesSessionManager> create(MessagingModule module, Provider<Application> applicationProvider) {
    return new MessagingModule_ProvideDaoSessionManagerFactory(module, applicationProvider);
  }
}

/*
 * Binding factory for AuthManager. get() forwards to AppModule.provideAuthManager() each time and
 * throws NullPointerException on null. Whether callers share one instance depends on what that
 * method returns.
 */
package com.tordevio.app;

import com.tordevio.sdk.auth.AuthManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuthManagerFactory implements Factory<AuthManager> {
  private final AppModule module;

  public AppModule_ProvideAuthManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AuthManager get() {
    return Preconditions.checkNotNull(module.provideAuthManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthManager> create(AppModule module) {
    return new AppModule_ProvideAuthManagerFactory(module);
  }
}

/*
 * Supplies a SessionManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.sdk.auth.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final AppModule module;

  public AppModule_ProvideSessionManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SessionManager get() {
    // A null from provideSessionManager throws NullPointerException with this message instead of
    // being passed on.
    return Preconditions.checkNotNull(module.provideSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionManager> create(AppModule module) {
    return new AppModule_ProvideSessionManagerFactory(module);
  }
}

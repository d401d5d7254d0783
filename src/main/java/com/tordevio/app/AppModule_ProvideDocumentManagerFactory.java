/*
 * Wraps AppModule.provideDocumentManager() as a Dagger Factory. It keeps no state besides the
 * module, makes one module call per get(), and throws NullPointerException with Dagger's standard
 * message when the method returns null.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.DocumentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDocumentManagerFactory implements Factory<DocumentManager> {
  private final AppModule module;

  public AppModule_ProvideDocumentManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DocumentManager get() {
    return Preconditions.checkNotNull(module.provideDocumentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DocumentManager> create(AppModule module) {
    return new AppModule_ProvideDocumentManagerFactory(module);
  }
}

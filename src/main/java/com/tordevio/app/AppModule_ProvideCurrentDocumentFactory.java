/*
 * Provides a Document by calling AppModule.provideCurrentDocument() on every get(). Which document
 * an injected field receives therefore depends on that method at injection time, and a null return
 * throws NullPointerException.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.Document;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCurrentDocumentFactory implements Factory<Document> {
  private final AppModule module;

  public AppModule_ProvideCurrentDocumentFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Document get() {
    return Preconditions.checkNotNull(module.provideCurrentDocument(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Document> create(AppModule module) {
    return new AppModule_ProvideCurrentDocumentFactory(module);
  }
}

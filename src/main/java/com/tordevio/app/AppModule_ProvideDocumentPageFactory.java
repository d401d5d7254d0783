/*
 * Supplies a DocumentPage from AppModule.provideDocumentPage(), called afresh on each get(). A
 * null return throws NullPointerException, so the module must have a page whenever something
 * needing one is injected.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.DocumentPage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDocumentPageFactory implements Factory<DocumentPage> {
  private final AppModule module;

  public AppModule_ProvideDocumentPageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DocumentPage get() {
    return Preconditions.checkNotNull(module.provideDocumentPage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DocumentPage> create(AppModule module) {
    return new AppModule_ProvideDocumentPageFactory(module);
  }
}

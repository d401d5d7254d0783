/*
 * Provides the List<Document> binding from AppModule.provideBatch(), returning whatever list that
 * method yields at that moment. An empty list passes through, but null throws
 * NullPointerException.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.Document;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class AppModule_ProvideBatchFactory implements Factory<List<Document>> {
  private final AppModule module;

  public AppModule_ProvideBatchFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public List<Document> get() {
    return Preconditions.checkNotNull(module.provideBatch(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<Document>> create(AppModule module) {
    return new AppModule_ProvideBatchFactory(module);
  }
}

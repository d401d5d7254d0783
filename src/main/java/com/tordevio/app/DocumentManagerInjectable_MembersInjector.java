/*
 * Dagger members injector that fills the documentManager field of DocumentManagerInjectable from a
 * provider. create is the factory entry point, and injectMembers does the assignment.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.DocumentManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentManagerInjectable_MembersInjector implements MembersInjector<DocumentManagerInjectable> {
  private final Provider<DocumentManager> documentManagerProvider;

  public DocumentManagerInjectable_MembersInjector(Provider<DocumentManager> documentManagerProvider) {
    this.documentManagerProvider = documentManagerProvider;
  }

  public static MembersInjector<DocumentManagerInjectable> create(Provider<DocumentManager> documentManagerProvider) {
    return new DocumentManagerInjectable_MembersInjector(documentManagerProvider);
  }

  @Override
  public void injectMembers(DocumentManagerInjectable instance) {
    // A null target fails fast with a NullPointerException instead of being silently skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
    // get() is called on every injection, so whether instances share one DocumentManager depends
    // on how the provider is bound.
    instance.documentManager = documentManagerProvider.get();
  }
  }
}

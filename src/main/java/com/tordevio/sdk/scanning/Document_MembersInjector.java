package com.tordevio.sdk.scanning;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Document_MembersInjector implements MembersInjector<Document> {
  private final Provider<DocumentManager> mDocumentManagerProvider;

  public Document_MembersInjector(Provider<DocumentManager> mDocumentManagerProvider) {
    this.mDocumentManagerProvider = mDocumentManagerProvider;
  }

  public static MembersInjector<Document> create(Provider<DocumentManager> mDocumentManagerProvider) {
    return new Document_MembersInjector(mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(Document instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }
}

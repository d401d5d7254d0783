package com.tordevio.sdk.scanning;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentPage_MembersInjector implements MembersInjector<DocumentPage> {
  private final Provider<DocumentManager> mDocumentManagerProvider;

  public DocumentPage_MembersInjector(Provider<DocumentManager> mDocumentManagerProvider) {
    this.mDocumentManagerProvider = mDocumentManagerProvider;
  }

  public static MembersInjector<DocumentPage> create(Provider<DocumentManager> mDocumentManagerProvider) {
    return new DocumentPage_MembersInjector(mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(DocumentPage instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }
}

/*
 * Dagger members injector that sets DocumentDetailFragment's mDocumentManager from a provider,
 * calling get on it again on every injectMembers call.
 */
package com.tordevio.app.documents;

import com.tordevio.sdk.scanning.DocumentManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentDetailFragment_MembersInjector implements MembersInjector<DocumentDetailFragment> {
  private final Provider<DocumentManager> mDocumentManagerProvider;

  public DocumentDetailFragment_MembersInjector(
      Provider<DocumentManager> mDocumentManagerProvider) {
    this.mDocumentManagerProvider = mDocumentManagerProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<DocumentDetailFragment> create(
      Provider<DocumentManager> mDocumentManagerProvider) {
    return new DocumentDetailFragment_MembersInjector(
        mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(DocumentDetailFragment instance) {
    // A null fragment throws a NullPointerException and no field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }
}

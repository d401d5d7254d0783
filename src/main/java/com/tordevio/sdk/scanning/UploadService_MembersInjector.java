/*
 * Fills UploadService's injected field. Each injection wraps the DocumentManager provider in
 * DoubleCheck.lazy, so the manager is obtained on the first get() and then cached within that
 * Lazy. injectMembers rejects a null instance, while the static injectMDocumentManager sets the
 * field without that check.
 */
package com.tordevio.sdk.scanning;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class UploadService_MembersInjector implements MembersInjector<UploadService> {
  private final Provider<DocumentManager> mDocumentManagerProvider;

  public UploadService_MembersInjector(Provider<DocumentManager> mDocumentManagerProvider) {
    this.mDocumentManagerProvider = mDocumentManagerProvider;
  }

  public static MembersInjector<UploadService> create(
      Provider<DocumentManager> mDocumentManagerProvider) {
    return new UploadService_MembersInjector(mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(UploadService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDocumentManager = DoubleCheck.lazy(mDocumentManagerProvider);
  }

  public static void injectMDocumentManager(
      UploadService instance, Provider<DocumentManager> mDocumentManagerProvider) {
    instance.mDocumentManager = DoubleCheck.lazy(mDocumentManagerProvider);
  }
}

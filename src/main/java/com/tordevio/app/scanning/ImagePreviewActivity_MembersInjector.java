/*
 * Sets the document field of an ImagePreviewActivity from the provider passed to the constructor
 * or create.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.scanning.Document;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagePreviewActivity_MembersInjector implements MembersInjector<ImagePreviewActivity> {
  private final Provider<Document> mDocumentProvider;

  public ImagePreviewActivity_MembersInjector(
      Provider<Document> mDocumentProvider) {
    this.mDocumentProvider = mDocumentProvider;
  }

  public static MembersInjector<ImagePreviewActivity> create(
      Provider<Document> mDocumentProvider) {
    return new ImagePreviewActivity_MembersInjector(
        mDocumentProvider);
  }

  @Override
  public void injectMembers(ImagePreviewActivity instance) {
    // A null target fails before the provider is asked, and each call to injectMembers asks the
    // provider again.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDocument = mDocumentProvider.get();
  }
}

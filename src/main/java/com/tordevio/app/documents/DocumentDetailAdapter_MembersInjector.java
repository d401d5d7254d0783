/*
 * Dagger members injector that sets DocumentDetailAdapter's mImageLoader from a provider, calling
 * get on the provider again on every injectMembers call.
 */
package com.tordevio.app.documents;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentDetailAdapter_MembersInjector implements MembersInjector<DocumentDetailAdapter> {
  private final Provider<ImageLoader> mImageLoaderProvider;

  public DocumentDetailAdapter_MembersInjector(
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  public static MembersInjector<DocumentDetailAdapter> create(
      Provider<ImageLoader> mImageLoaderProvider) {
    return new DocumentDetailAdapter_MembersInjector(
        mImageLoaderProvider);
  }

  @Override
  public void injectMembers(DocumentDetailAdapter instance) {
    // A null adapter is rejected with a NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}

/*
 * Dagger members injector that sets DocumentListAdapter's mImageLoader from a provider, calling
 * get on the provider again on every injectMembers call.
 */
package com.tordevio.app.documents;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentListAdapter_MembersInjector implements MembersInjector<DocumentListAdapter> {
  private final Provider<ImageLoader> mImageLoaderProvider;

  public DocumentListAdapter_MembersInjector(
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  public static MembersInjector<DocumentListAdapter> create(
      Provider<ImageLoader> mImageLoaderProvider) {
    return new DocumentListAdapter_MembersInjector(
        mImageLoaderProvider);
  }

  @Override
  public void injectMembers(DocumentListAdapter instance) {
    // A null adapter is rejected with a NullPointerException before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}

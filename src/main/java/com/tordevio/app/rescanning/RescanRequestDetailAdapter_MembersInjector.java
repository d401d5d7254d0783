/*
 * Dagger MembersInjector that sets the Volley ImageLoader on a RescanRequestDetailAdapter.
 */
package com.tordevio.app.rescanning;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RescanRequestDetailAdapter_MembersInjector implements MembersInjector<RescanRequestDetailAdapter> {
  private final Provider<ImageLoader> mImageLoaderProvider;

  public RescanRequestDetailAdapter_MembersInjector(
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  public static MembersInjector<RescanRequestDetailAdapter> create(
      Provider<ImageLoader> mImageLoaderProvider) {
    return new RescanRequestDetailAdapter_MembersInjector(
        mImageLoaderProvider);
  }

  @Override
  public void injectMembers(RescanRequestDetailAdapter instance) {
    // Rejects a null adapter before asking the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The adapter's field is assigned directly, so it must stay non-private; it is the only field
    // injected.
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}

/*
 * Fills the image loader field of a RescanRequestListAdapter that already exists, asking its
 * provider for a value each time injectMembers runs; create only wraps the constructor.
 */
package com.tordevio.app.rescanning;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RescanRequestListAdapter_MembersInjector implements MembersInjector<RescanRequestListAdapter> {
  private final Provider<ImageLoader> mImageLoaderProvider;

  public RescanRequestListAdapter_MembersInjector(
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  public static MembersInjector<RescanRequestListAdapter> create(
      Provider<ImageLoader> mImageLoaderProvider) {
    return new RescanRequestListAdapter_MembersInjector(
        mImageLoaderProvider);
  }

  @Override
  public void injectMembers(RescanRequestListAdapter instance) {
    // A null target is refused before the provider is asked, so nothing is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}

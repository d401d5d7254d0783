/*
 * Dagger injector that assigns a Volley RequestQueue to the mRequestQueue field of a
 * RequestQueueInjectable. create is a static factory matching the constructor, and the provider is
 * queried once per injection.
 */
package com.tordevio.sdk.scanning.workers;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestQueueInjectable_MembersInjector
    implements MembersInjector<RequestQueueInjectable> {
  private final Provider<RequestQueue> mRequestQueueProvider;

  public RequestQueueInjectable_MembersInjector(Provider<RequestQueue> mRequestQueueProvider) {
    this.mRequestQueueProvider = mRequestQueueProvider;
  }

  public static MembersInjector<RequestQueueInjectable> create(
      Provider<RequestQueue> mRequestQueueProvider) {
    return new RequestQueueInjectable_MembersInjector(mRequestQueueProvider);
  }

  @Override
  public void injectMembers(RequestQueueInjectable instance) {
    // Null targets are rejected with NullPointerException instead of failing later on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRequestQueue = mRequestQueueProvider.get();
  }
}

/*
 * Sets the load manager field of a DocumentPropertiesFragment from the provider kept by the
 * constructor or create, once per injectMembers call.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.loads.LoadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentPropertiesFragment_MembersInjector implements MembersInjector<DocumentPropertiesFragment> {
  private final Provider<LoadManager> mLoadManagerProvider;

  public DocumentPropertiesFragment_MembersInjector(
      Provider<LoadManager> mLoadManagerProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
  }

  public static MembersInjector<DocumentPropertiesFragment> create(
      Provider<LoadManager> mLoadManagerProvider) {
    return new DocumentPropertiesFragment_MembersInjector(
        mLoadManagerProvider);
  }

  @Override
  public void injectMembers(DocumentPropertiesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment lists active loads from this manager in onCreateView, so injection must happen
    // before the view is created.
    instance.mLoadManager = mLoadManagerProvider.get();
  }
}

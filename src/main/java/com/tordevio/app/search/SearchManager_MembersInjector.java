/*
 * Dagger members injector that sets SearchManager's config field from a provider each time
 * injectMembers is called.
 */
package com.tordevio.app.search;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchManager_MembersInjector implements MembersInjector<SearchManager> {
  private final Provider<IConfig> mConfigProvider;

  public SearchManager_MembersInjector(Provider<IConfig> mConfigProvider) {
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<SearchManager> create(Provider<IConfig> mConfigProvider) {
    return new SearchManager_MembersInjector(mConfigProvider);
  }

  @Override
  public void injectMembers(SearchManager instance) {
    // A null instance is rejected before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
  }
}

/*
 * Sets the SearchManager field of an AddStopView from a provider, asking the provider for a value
 * on each injectMembers call; create is a static factory equivalent to the constructor.
 */
package com.tordevio.app.loads;

import com.tordevio.app.search.SearchManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddStopView_MembersInjector implements MembersInjector<AddStopView> {
  private final Provider<SearchManager> mSearchManagerProvider;

  public AddStopView_MembersInjector(Provider<SearchManager> mSearchManagerProvider) {
    this.mSearchManagerProvider = mSearchManagerProvider;
  }

  public static MembersInjector<AddStopView> create(Provider<SearchManager> mSearchManagerProvider) {
    return new AddStopView_MembersInjector(mSearchManagerProvider);
  }

  @Override
  public void injectMembers(AddStopView instance) {
    // A null target fails fast with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSearchManager = mSearchManagerProvider.get();
  }
}

/*
 * Supplies a PageListFragment with its config and session manager. The constructor or create keeps
 * one provider for each, and injectMembers copies a value from both into the instance.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageListFragment_MembersInjector implements MembersInjector<PageListFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  public PageListFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
  }

  public static MembersInjector<PageListFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    return new PageListFragment_MembersInjector(
        mConfigProvider,
        mSessionManagerProvider);
  }

  @Override
  public void injectMembers(PageListFragment instance) {
    // Null is rejected before either provider is read; otherwise both fields are set before the
    // method returns.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
  }
}

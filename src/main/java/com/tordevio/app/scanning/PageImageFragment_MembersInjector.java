/*
 * Sets the config and session manager fields of a PageImageFragment from the two providers passed
 * to the constructor or create, asking each once per injectMembers call.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PageImageFragment_MembersInjector implements MembersInjector<PageImageFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  public PageImageFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
  }

  public static MembersInjector<PageImageFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider) {
    return new PageImageFragment_MembersInjector(
        mConfigProvider,
        mSessionManagerProvider);
  }

  @Override
  public void injectMembers(PageImageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly, config before session, so they must stay visible within this
    // package under these names.
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
  }
}

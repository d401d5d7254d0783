/*
 * Sets LoginFragment's three injected fields from providers kept since construction; create and
 * the constructor take them in the same order. AuthManager and AnalyticsWrapper are fetched at
 * once on each injectMembers call. The OpenCab manager is wrapped instead, so its provider runs
 * only at the first get() on that lazy, which then keeps returning the same instance.
 */
package com.tordevio.app.login;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.AuthManager;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<AuthManager> mAuthProvider;
  private final Provider<OpenCabManager> mOpenCabManagerProvider;
  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;

  public LoginFragment_MembersInjector(
      Provider<AuthManager> mAuthProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    this.mAuthProvider = mAuthProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<AuthManager> mAuthProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    return new LoginFragment_MembersInjector(mAuthProvider, mOpenCabManagerProvider, mAnalyticsWrapperProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // A null fragment is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuth = mAuthProvider.get();
    instance.mOpenCabManager = DoubleCheck.lazy(mOpenCabManagerProvider);
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }
}

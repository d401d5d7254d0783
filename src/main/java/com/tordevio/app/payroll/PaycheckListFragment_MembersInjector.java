/*
 * Holds the two providers for PaycheckListFragment. On each injectMembers call, it writes a value
 * from each provider into the fragment's fields.
 */
package com.tordevio.app.payroll;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the paycheck list's injected fields.
 */
public final class PaycheckListFragment_MembersInjector implements MembersInjector<PaycheckListFragment> {
  private final Provider<PayrollManager> mPayrollManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public PaycheckListFragment_MembersInjector(
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mPayrollManagerProvider = mPayrollManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<PaycheckListFragment> create(
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new PaycheckListFragment_MembersInjector(mPayrollManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(PaycheckListFragment instance) {
    // The null check comes before any assignment, so a null target fails with no field set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because the fields are protected and share this package.
    instance.mPayrollManager = mPayrollManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }
}

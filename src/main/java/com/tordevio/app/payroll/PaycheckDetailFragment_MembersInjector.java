/*
 * Holds one provider for each of the detail fragment's three injected fields. On each
 * injectMembers call, it writes one value from each provider into the fragment, in the order the
 * fields are declared.
 */
package com.tordevio.app.payroll;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the paycheck detail's injected fields.
 */
public final class PaycheckDetailFragment_MembersInjector implements MembersInjector<PaycheckDetailFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<PayrollManager> mPayrollManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public PaycheckDetailFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mPayrollManagerProvider = mPayrollManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<PaycheckDetailFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new PaycheckDetailFragment_MembersInjector(mConfigProvider, mPayrollManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(PaycheckDetailFragment instance) {
    // Nothing has been assigned yet, so a null target fails at once and nothing is left half set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A plain assignment works because the fields are protected and this class is in the same
    // package.
    instance.mConfig = mConfigProvider.get();
    instance.mPayrollManager = mPayrollManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}

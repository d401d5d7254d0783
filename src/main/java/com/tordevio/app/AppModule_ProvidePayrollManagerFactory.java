/*
 * Dagger Factory that returns AppModule.providePayrollManager() from every get() and throws
 * NullPointerException on a null result. create(module) simply constructs a new factory around the
 * given module.
 */
package com.tordevio.app;

import com.tordevio.app.payroll.PayrollManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePayrollManagerFactory implements Factory<PayrollManager> {
  private final AppModule module;

  public AppModule_ProvidePayrollManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PayrollManager get() {
    return Preconditions.checkNotNull(module.providePayrollManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PayrollManager> create(AppModule module) {
    return new AppModule_ProvidePayrollManagerFactory(module);
  }
}

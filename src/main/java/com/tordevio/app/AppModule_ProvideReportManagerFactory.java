/*
 * Provides ReportManager to the graph by asking the module given to the constructor or to create()
 * for provideReportManager() on each get(). A null answer throws NullPointerException.
 */
package com.tordevio.app;

import com.tordevio.app.report.ReportManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideReportManagerFactory implements Factory<ReportManager> {
  private final AppModule module;

  public AppModule_ProvideReportManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ReportManager get() {
    return Preconditions.checkNotNull(module.provideReportManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportManager> create(AppModule module) {
    return new AppModule_ProvideReportManagerFactory(module);
  }
}

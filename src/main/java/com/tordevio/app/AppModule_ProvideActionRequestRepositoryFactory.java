/*
 * Supplies an ActionRequestRepository through a Provider. get() resolves the data source and
 * analytics wrapper from their providers, calls AppModule.provideActionRequestRepository, and
 * throws a NullPointerException if the module returns null. Nothing is cached here, so each get()
 * runs the module method again.
 */
package com.tordevio.app;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.bottomsheet.ActionRequestDataSource;
import com.tordevio.app.bottomsheet.ActionRequestRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideActionRequestRepositoryFactory implements Factory<ActionRequestRepository> {
  private final AppModule module;

  private final Provider<ActionRequestDataSource> actionRequestDataSourceProvider;

  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  public AppModule_ProvideActionRequestRepositoryFactory(AppModule module,
      Provider<ActionRequestDataSource> actionRequestDataSourceProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    this.module = module;
    this.actionRequestDataSourceProvider = actionRequestDataSourceProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  @Override
  public ActionRequestRepository get() {
    // Both dependency providers are queried on every call. Whether they return shared instances
    // depends on how those providers were built, not on this factory.
    return Preconditions.checkNotNull(
        module.provideActionRequestRepository(actionRequestDataSourceProvider.get(), analyticsWrapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the factory exactly as the constructor does.
   */
  public static Factory<ActionRequestRepository> create(AppModule module,
      Provider<ActionRequestDataSource> actionRequestDataSourceProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    return new AppModule_ProvideActionRequestRepositoryFactory(module, actionRequestDataSourceProvider, analyticsWrapperProvider);
  }
}

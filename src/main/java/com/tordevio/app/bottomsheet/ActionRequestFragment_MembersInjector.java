/*
 * Sets the repository and analytics fields of an ActionRequestFragment from two Dagger providers.
 * Build it with the constructor or the static create factory, then call injectMembers on an
 * existing, non-null fragment before those fields are used.
 */
package com.tordevio.app.bottomsheet;

import com.tordevio.app.analytics.AnalyticsWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionRequestFragment_MembersInjector implements MembersInjector<ActionRequestFragment> {
  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  public ActionRequestFragment_MembersInjector(
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  public static MembersInjector<ActionRequestFragment> create(
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    return new ActionRequestFragment_MembersInjector(actionRequestRepositoryProvider, analyticsWrapperProvider);
  }

  @Override
  public void injectMembers(ActionRequestFragment instance) {
    // A null target fails at once with a NullPointerException instead of failing on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection call; whether repeated calls share an instance
    // depends on how the binding is scoped.
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
    instance.analyticsWrapper = analyticsWrapperProvider.get();
  }
}

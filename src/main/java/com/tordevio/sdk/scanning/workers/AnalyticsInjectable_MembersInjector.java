/*
 * Dagger injector that fills the analytics field of an AnalyticsInjectable from a
 * Provider<AnalyticsWrapper>. create is a static factory that matches the constructor.
 */
package com.tordevio.sdk.scanning.workers;

import com.tordevio.app.analytics.AnalyticsWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsInjectable_MembersInjector
    implements MembersInjector<AnalyticsInjectable> {
  private final Provider<AnalyticsWrapper> analyticsProvider;

  public AnalyticsInjectable_MembersInjector(Provider<AnalyticsWrapper> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<AnalyticsInjectable> create(
      Provider<AnalyticsWrapper> analyticsProvider) {
    return new AnalyticsInjectable_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(AnalyticsInjectable instance) {
    // A null target fails before the provider is asked, so no wrapper is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is called on every injection, so whether instances share a wrapper depends on
    // its scope.
    instance.analytics = analyticsProvider.get();
  }
}

/*
 * Sets the resource manager and analytics fields of an ActionRequestView from two Dagger
 * providers, built directly or through the static create factory; injectMembers writes both fields
 * on a given view and rejects null.
 */
package com.tordevio.app.bottomsheet;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionRequestView_MembersInjector implements MembersInjector<ActionRequestView> {
  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  public ActionRequestView_MembersInjector(Provider<ResourceManager> resourceManagerProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  public static MembersInjector<ActionRequestView> create(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    return new ActionRequestView_MembersInjector(resourceManagerProvider, analyticsWrapperProvider);
  }

  @Override
  public void injectMembers(ActionRequestView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written straight onto the view, so they must stay visible within this
    // package; both are set in this order on every call.
    instance.resourceManager = resourceManagerProvider.get();
    instance.analyticsWrapper = analyticsWrapperProvider.get();
  }
}

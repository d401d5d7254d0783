/*
 * Copies objects from four providers into the matching fields of a StopView; create is a static
 * factory that does the same as the constructor. The providers are captured once and asked again
 * on every injectMembers call, so whether separate views share an object depends on each provider.
 * The fields are written directly, which needs them to be visible from this package.
 */
package com.tordevio.app.loads;

import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills StopView's four injected fields; each provider's get() runs once per injectMembers call.
 */
public final class StopView_MembersInjector implements MembersInjector<StopView> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<WorkflowManager> mWorkflowManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public StopView_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    // Providers are stored without a null check; a null one shows up only as a
    // NullPointerException when injectMembers calls get() on it.
    this.mConfigProvider = mConfigProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mWorkflowManagerProvider = mWorkflowManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<StopView> create(
      Provider<IConfig> mConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new StopView_MembersInjector(
        mConfigProvider, mResourceManagerProvider, mWorkflowManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(StopView instance) {
    // A null target fails here with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this order; if a provider throws, the fields before it stay set and
    // those after it keep their old values.
    instance.mConfig = mConfigProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}

/*
 * Fills a LoadItemFragment's six injected fields from Dagger providers stored at construction:
 * first the three declared in DashboardFragment, then LoadManager, RescanManager and
 * WorkflowManager. create only wraps the constructor, and injectMembers does the work each time it
 * is called.
 */
package com.tordevio.app.dashboard;

import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own.
 */
public final class LoadItemFragment_MembersInjector implements MembersInjector<LoadItemFragment> {
  /**
   * Providers are kept rather than values, so each injection fetches again.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<RescanManager> mRescanManagerProvider;

  private final Provider<WorkflowManager> mWorkflowManagerProvider;

  public LoadItemFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mRescanManagerProvider = mRescanManagerProvider;
    this.mWorkflowManagerProvider = mWorkflowManagerProvider;
  }

  public static MembersInjector<LoadItemFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<RescanManager> mRescanManagerProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider) {
    return new LoadItemFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider, mLoadManagerProvider, mRescanManagerProvider, mWorkflowManagerProvider);
  }

  @Override
  public void injectMembers(LoadItemFragment instance) {
    // A null instance throws before any field is touched, so this call leaves no card half filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields are set before the subclass's own; LoadItemFragment.onCreate relies on all six
    // being set once inject returns, since it builds WorkflowResultHandler right after.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    // These three are the fields LoadItemFragment marks @Inject.
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mRescanManager = mRescanManagerProvider.get();
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
  }
}

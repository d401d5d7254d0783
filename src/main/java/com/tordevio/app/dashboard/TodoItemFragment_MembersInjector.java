package com.tordevio.app.dashboard;

import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own.
 */
public final class TodoItemFragment_MembersInjector implements MembersInjector<TodoItemFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<DocumentManager> mDocumentManagerProvider;

  public TodoItemFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mDocumentManagerProvider = mDocumentManagerProvider;
  }

  /**
   * Same as the constructor; the argument order matters.
   */
  public static MembersInjector<TodoItemFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider) {
    return new TodoItemFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider, mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(TodoItemFragment instance) {
    // A null fragment throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in order; a provider that throws leaves the later fields unset.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }
}

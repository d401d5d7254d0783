/*
 * Fills a NewsItemFragment's injected fields from five providers, taken in a fixed order: config,
 * event bus, resource manager, conversation manager and image loader. The create factory and the
 * constructor only store the providers. Each injectMembers call then asks every provider once and
 * writes each result straight into the instance, so those fields must stay visible to this class.
 */
package com.tordevio.app.dashboard;

import com.android.volley.toolbox.ImageLoader;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the card's fields: those of DashboardFragment first, then its own.
 */
public final class NewsItemFragment_MembersInjector implements MembersInjector<NewsItemFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  public NewsItemFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
  }

  /**
   * Same as calling the constructor; the providers must come in the same order.
   */
  public static MembersInjector<NewsItemFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<ImageLoader> mImageLoaderProvider) {
    return new NewsItemFragment_MembersInjector(mConfigProvider, mEventBusProvider, mResourceManagerProvider, mConversationManagerProvider, mImageLoaderProvider);
  }

  @Override
  public void injectMembers(NewsItemFragment instance) {
    // A null instance fails before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in this order; if one provider's get throws, the fields set before it keep
    // their new values and the rest keep their old ones.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mImageLoader = mImageLoaderProvider.get();
  }
}

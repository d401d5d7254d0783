/*
 * Fills a GeofenceManager's load, conversation and config fields from three providers that are
 * stored at construction and each queried once per injectMembers call.
 */
package com.tordevio.app.geofence;

import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofenceManager_MembersInjector implements MembersInjector<GeofenceManager> {
  private final Provider<LoadManager> mLoadManagerProvider;
  private final Provider<ConversationManager> mConversationManagerProvider;
  private final Provider<IConfig> mConfigProvider;

  public GeofenceManager_MembersInjector(
      Provider<LoadManager> mLoadManagerProvider, 
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<IConfig> mConfigProvider) {        
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor, so callers can hold it by the
   * MembersInjector interface type.
   */
  public static MembersInjector<GeofenceManager> create(
      Provider<LoadManager> mLoadManagerProvider, 
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new GeofenceManager_MembersInjector(mLoadManagerProvider, mConversationManagerProvider,
      mConfigProvider);
  }

  @Override 
  public void injectMembers(GeofenceManager instance) {
    // Null is rejected before any provider is queried, so a failed call triggers no provider
    // lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether instances are shared across managers depends on
    // each provider's own scoping.
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }
}

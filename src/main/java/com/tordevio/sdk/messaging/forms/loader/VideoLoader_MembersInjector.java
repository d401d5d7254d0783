/*
 * Sets the session manager and config fields of a VideoLoader from two providers, together through
 * injectMembers or separately through the static helpers. Each injection calls get() on the
 * provider then, so whether objects are shared depends on the binding. create returns a new
 * injector just as the constructor does.
 */
package com.tordevio.sdk.messaging.forms.loader;

import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoLoader_MembersInjector implements MembersInjector<VideoLoader> {
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public VideoLoader_MembersInjector(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {  
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<VideoLoader> create(
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider,
      Provider<IConfig> mConfigProvider) {  
      return new VideoLoader_MembersInjector(mMessagesSessionManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(VideoLoader instance) {  
    // The target is checked before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
        // Direct assignment requires the loader's fields to remain non-private.
        instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
        instance.mConfig = mConfigProvider.get();
  }

  /**
   * No null check here; a null instance throws a NullPointerException at the assignment.
   */
  public static void injectMMessagesSessionManager(VideoLoader instance,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  public static void injectMConfig(VideoLoader instance,
      Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }
}

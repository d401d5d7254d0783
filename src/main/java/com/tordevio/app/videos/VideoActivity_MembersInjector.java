/*
 * Fills VideoActivity's two injected fields from Dagger providers. injectMembers sets both in one
 * call, taking one value from each provider's get, while the two static methods each set a single
 * field.
 */
package com.tordevio.app.videos;

import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.sdk.messaging.ConversationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoActivity_MembersInjector implements MembersInjector<VideoActivity> {
  private final Provider<ConversationManager> mConversationManagerProvider;
  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;


  public VideoActivity_MembersInjector(Provider<ConversationManager> mConversationManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
  }

  public static MembersInjector<VideoActivity> create(Provider<ConversationManager> mConversationManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    return new VideoActivity_MembersInjector(mConversationManagerProvider, actionRequestRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoActivity instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
  }

  /**
   * Sets only the conversation manager, leaving the repository field untouched.
   */
  public static void injectMConversationManager(VideoActivity instance, Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  public static void injectActionRequestRepository(VideoActivity instance, Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
  }
}

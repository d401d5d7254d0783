/*
 * Dagger MembersInjector for ReportManager. It keeps one provider each for the config, the Volley
 * request queue and the conversation manager, and injectMembers copies one value from each into
 * the manager's fields of the same names.
 */
package com.tordevio.app.report;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportManager_MembersInjector implements MembersInjector<ReportManager> {
  private final Provider<IConfig> mConfigProvider;
  private final Provider<RequestQueue> mRequestQueueProvider;
  private final Provider<ConversationManager> mConversationManagerProvider;

  public ReportManager_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<ReportManager> create(
      Provider<IConfig> mConfigProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new ReportManager_MembersInjector(mConfigProvider, mRequestQueueProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(ReportManager instance) {
    // A null manager throws NullPointerException with a fixed message and leaves every provider
    // untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Once this returns, all three fields are set; anything in ReportManager that reads them
    // before injection sees null.
    instance.mConfig = mConfigProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}

/*
 * Copies dependencies into a WorkflowManager's fields. Each of the five providers is kept from
 * construction, and injectMembers writes one value from each into the field of the same name. The
 * fields are assigned directly, so they must stay reachable from this package. Whether two
 * managers share an instance depends only on what each provider returns.
 */
package com.tordevio.app.loads.workflow;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills WorkflowManager's five injected fields; each provider's get() runs once per injectMembers
 * call.
 */
public final class WorkflowManager_MembersInjector implements MembersInjector<WorkflowManager> {
  /**
   * Provider fields are final and never null-checked; a null provider fails only when
   * injectMembers calls get() on it.
   */
  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  public WorkflowManager_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<IConfig> mConfigProvider) {
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mConfigProvider = mConfigProvider;
  }

  /**
   * Static entry point equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<WorkflowManager> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<IConfig> mConfigProvider) {
    return new WorkflowManager_MembersInjector(
        mSessionManagerProvider, mRequestQueueProvider, mLoadManagerProvider,
        mConversationManagerProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(WorkflowManager instance) {
    // A null instance is rejected before any provider is asked, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments run in this order; if one provider throws, the fields before it are already
    // set and the rest keep their old values.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
  }
}

/*
 * Supplies the four injected fields of the to-do task fragment: the config, the to-do manager, the
 * conversation manager and the event bus. The constructor and create only keep the providers.
 * Values are taken in injectMembers, which runs before the fragment registers on the bus and
 * starts its loaders.
 */
package com.tordevio.app.todo;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the task fragment's injected fields; it calls the injector from onCreate.
 */
public final class LoadTodosTaskFragment_MembersInjector implements MembersInjector<LoadTodosTaskFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<TodoManager> mTodoManagerProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public LoadTodosTaskFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<TodoManager> mTodoManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mTodoManagerProvider = mTodoManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<LoadTodosTaskFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<TodoManager> mTodoManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new LoadTodosTaskFragment_MembersInjector(mConfigProvider, mTodoManagerProvider, mConversationManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(LoadTodosTaskFragment instance) {
    // A null fragment throws before any provider runs, so no field is left half set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mTodoManager = mTodoManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    // Right after this returns, onCreate uses mEventBus and, through refresh, the loaders backed
    // by the two managers.
    instance.mEventBus = mEventBusProvider.get();
  }
}

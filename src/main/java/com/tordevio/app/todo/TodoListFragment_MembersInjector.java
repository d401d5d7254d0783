package com.tordevio.app.todo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the list's to-do manager.
 */
public final class TodoListFragment_MembersInjector implements MembersInjector<TodoListFragment> {
  private final Provider<TodoManager> mTodoManagerProvider;

  public TodoListFragment_MembersInjector(
      Provider<TodoManager> mTodoManagerProvider) {
    this.mTodoManagerProvider = mTodoManagerProvider;
  }

  public static MembersInjector<TodoListFragment> create(
      Provider<TodoManager> mTodoManagerProvider) {
    return new TodoListFragment_MembersInjector(mTodoManagerProvider);
  }

  @Override
  public void injectMembers(TodoListFragment instance) {
    // A null target fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mTodoManager = mTodoManagerProvider.get();
  }
}

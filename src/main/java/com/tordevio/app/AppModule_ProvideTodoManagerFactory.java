package com.tordevio.app;

import com.tordevio.app.todo.TodoManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideTodoManagerFactory implements Factory<TodoManager> {
  private final AppModule module;

  public AppModule_ProvideTodoManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TodoManager get() {
    // A null from provideTodoManager throws NullPointerException here, so no consumer receives
    // null.
    return Preconditions.checkNotNull(module.provideTodoManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TodoManager> create(AppModule module) {
    return new AppModule_ProvideTodoManagerFactory(module);
  }
}

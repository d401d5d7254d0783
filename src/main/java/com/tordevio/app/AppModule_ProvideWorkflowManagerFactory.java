/*
 * Supplies a WorkflowManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.app.loads.workflow.WorkflowManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideWorkflowManagerFactory implements Factory<WorkflowManager> {
  private final AppModule module;

  public AppModule_ProvideWorkflowManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WorkflowManager get() {
    // A null from provideWorkflowManager throws NullPointerException with this message instead of
    // being passed on.
    return Preconditions.checkNotNull(module.provideWorkflowManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WorkflowManager> create(AppModule module) {
    return new AppModule_ProvideWorkflowManagerFactory(module);
  }
}

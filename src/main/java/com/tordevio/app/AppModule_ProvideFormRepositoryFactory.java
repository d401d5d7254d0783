/*
 * Supplies a FormRepository through a Provider. get() resolves the form data source, conversation
 * manager and workflow manager from their providers and passes them to
 * AppModule.provideFormRepository. A null result is turned into a NullPointerException with the
 * shown message. The factory stores no result, so each call invokes the module method again.
 */
package com.tordevio.app;

import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.forms.datasource.FormDataSource;
import com.tordevio.sdk.messaging.forms.repository.FormRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFormRepositoryFactory implements Factory<FormRepository> {
  private final AppModule module;

  private final Provider<FormDataSource> formDataSourceProvider;

  private final Provider<ConversationManager> conversationManagerProvider;

  private final Provider<WorkflowManager> workflowManagerProvider;

  public AppModule_ProvideFormRepositoryFactory(AppModule module,
      Provider<FormDataSource> formDataSourceProvider,
      Provider<ConversationManager> conversationManagerProvider,
      Provider<WorkflowManager> workflowManagerProvider) {
    this.module = module;
    this.formDataSourceProvider = formDataSourceProvider;
    this.conversationManagerProvider = conversationManagerProvider;
    this.workflowManagerProvider = workflowManagerProvider;
  }

  @Override
  public FormRepository get() {
    // The providers are queried in the module method's parameter order, data source first. Each
    // get() call queries all three again.
    return Preconditions.checkNotNull(
        module.provideFormRepository(formDataSourceProvider.get(), conversationManagerProvider.get(), workflowManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static helper has the same effect as the constructor and takes the same three providers
   * in the same order.
   */
  public static Factory<FormRepository> create(AppModule module,
      Provider<FormDataSource> formDataSourceProvider,
      Provider<ConversationManager> conversationManagerProvider,
      Provider<WorkflowManager> workflowManagerProvider) {
    return new AppModule_ProvideFormRepositoryFactory(module, formDataSourceProvider, conversationManagerProvider, workflowManagerProvider);
  }
}

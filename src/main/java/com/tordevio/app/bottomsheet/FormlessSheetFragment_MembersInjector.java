/*
 * Sets four dependencies of a FormlessSheetFragment from Dagger providers held since construction:
 * the form and action-request repositories plus the load and workflow managers. create is a static
 * factory over the constructor and takes the same arguments in the same order. injectMembers
 * checks for a null fragment and then assigns all four fields, calling each provider once.
 */
package com.tordevio.app.bottomsheet;

import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.forms.repository.FormRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FormlessSheetFragment_MembersInjector implements MembersInjector<FormlessSheetFragment> {
  private final Provider<FormRepository> formRepositoryProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<LoadManager> loadManagerProvider;

  private final Provider<WorkflowManager> workflowManagerProvider;

  public FormlessSheetFragment_MembersInjector(Provider<FormRepository> formRepositoryProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> loadManagerProvider, Provider<WorkflowManager> workflowManagerProvider) {
    this.formRepositoryProvider = formRepositoryProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.loadManagerProvider = loadManagerProvider;
    this.workflowManagerProvider = workflowManagerProvider;
  }

  /**
   * Argument order must match the constructor's: form repository, action-request repository, load
   * manager, workflow manager.
   */
  public static MembersInjector<FormlessSheetFragment> create(
      Provider<FormRepository> formRepositoryProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<LoadManager> loadManagerProvider,
      Provider<WorkflowManager> workflowManagerProvider) {
    return new FormlessSheetFragment_MembersInjector(formRepositoryProvider, actionRequestRepositoryProvider, loadManagerProvider, workflowManagerProvider);
  }

  @Override
  public void injectMembers(FormlessSheetFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; a provider that throws leaves the later fields
    // unset while the earlier ones stay assigned.
    instance.formRepository = formRepositoryProvider.get();
    instance.actionRequestRepository = actionRequestRepositoryProvider.get();
    instance.loadManager = loadManagerProvider.get();
    instance.workflowManager = workflowManagerProvider.get();
  }
}

/*
 * Fills the injected fields of NewConversationFormActivity under Dagger's MembersInjector
 * contract. The instance keeps nine javax.inject Providers and calls none of them until
 * injectMembers runs, so every injection asks the bindings again. injectMembers first sets the
 * fields inherited from InjectingActionBarMotionActivity through that class's static injector
 * helpers, then the five fields the activity holds itself. The static single-field helpers let
 * other code set one field of this activity without building a whole injector.
 */
package com.tordevio.app.messaging;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.loads.workflow.WorkflowManager;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.loads.LoadManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class NewConversationFormActivity_MembersInjector implements MembersInjector<NewConversationFormActivity> {
  /**
   * The first six providers serve the base-class fields; the ConversationManager and EventBus
   * providers also feed the activity's own fields of those names.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  /**
   * The last three providers serve only fields on NewConversationFormActivity and are never passed
   * to the base-class helpers.
   */
  private final Provider<WorkflowManager> mWorkflowManagerProvider;

  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<DocumentManager> mDocumentManagerProvider;

  /**
   * Only stores the providers; nothing is resolved here, so a binding that fails surfaces later,
   * during injectMembers or a static helper.
   */
  public NewConversationFormActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider) {  
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mWorkflowManagerProvider = mWorkflowManagerProvider;
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mDocumentManagerProvider = mDocumentManagerProvider;
  }

  /**
   * Static factory that forwards to the constructor with the arguments in the same order.
   */
  public static MembersInjector<NewConversationFormActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<WorkflowManager> mWorkflowManagerProvider,
      Provider<LoadManager> mLoadManagerProvider,
      Provider<DocumentManager> mDocumentManagerProvider) {  
    return new NewConversationFormActivity_MembersInjector(mConfigProvider, mEventBusProvider, mInMotionDetectorProvider, mConversationManagerProvider, mOpenCabManagerProvider, actionRequestRepositoryProvider, mWorkflowManagerProvider, mLoadManagerProvider, mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(NewConversationFormActivity instance) {
    // Null is rejected with a clear message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set by handing each provider to
    // InjectingActionBarMotionActivity_MembersInjector's static helpers, before any of the
    // activity's own fields.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    // get() is called again on the ConversationManager and EventBus providers that were already
    // passed to the base helpers, so whether both fields share one object depends on how those
    // bindings are scoped.
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }

  /**
   * Each static helper does the same as its matching step in injectMembers but has no null check,
   * so a null instance throws NullPointerException at the field write.
   */
  public static void injectMConversationManager(NewConversationFormActivity instance, Provider<ConversationManager> mConversationManagerProvider) {
    instance.mConversationManager = mConversationManagerProvider.get();
  }

  public static void injectMEventBus(NewConversationFormActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMWorkflowManager(NewConversationFormActivity instance, Provider<WorkflowManager> mWorkflowManagerProvider) {
    instance.mWorkflowManager = mWorkflowManagerProvider.get();
  }

  public static void injectMLoadManager(NewConversationFormActivity instance, Provider<LoadManager> mLoadManagerProvider) {
    instance.mLoadManager = mLoadManagerProvider.get();
  }

  public static void injectMDocumentManager(NewConversationFormActivity instance, Provider<DocumentManager> mDocumentManagerProvider) {
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }
}

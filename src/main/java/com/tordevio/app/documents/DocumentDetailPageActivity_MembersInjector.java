/*
 * Supplies the dependencies of DocumentDetailPageActivity from six Provider instances captured at
 * construction. injectMembers first fills the fields inherited from
 * InjectingActionBarMotionActivity through that class's static inject helpers. It then sets the
 * activity's own mConfig from the same IConfig provider. The providers themselves are stored
 * rather than their values, so mConfigProvider.get() is called each time injectMembers or
 * injectMConfig runs. injectMConfig performs only that last step.
 */
package com.tordevio.app.documents;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class DocumentDetailPageActivity_MembersInjector
    implements MembersInjector<DocumentDetailPageActivity> {

  /**
   * Used twice per injection: once for the inherited config field and once for the field declared
   * on the activity.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  public DocumentDetailPageActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
  }

  /**
   * Behaves like the constructor, but returns the MembersInjector interface type instead of the
   * concrete class.
   */
  public static MembersInjector<DocumentDetailPageActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider) {
    return new DocumentDetailPageActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider);
  }

  @Override
  public void injectMembers(DocumentDetailPageActivity instance) {
    // A null activity is rejected with NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled first, in constructor-parameter order, so the activity's own
    // field below is set last.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(
        instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(
        instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(
        instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(
        instance, actionRequestRepositoryProvider);
    // The activity declares its own mConfig field, so it is set separately from the inherited one.
    // Both come from mConfigProvider, but each get() call may return a different object depending
    // on the provider's scope.
    instance.mConfig = mConfigProvider.get();
  }

  /**
   * Sets only the activity's own mConfig and leaves inherited fields untouched.
   */
  public static void injectMConfig(
      DocumentDetailPageActivity instance, Provider<IConfig> mConfigProvider) {
      instance.mConfig = mConfigProvider.get();
  }

}

/*
 * Supplies a DocumentPropertiesActivity with its dependencies through Dagger's MembersInjector
 * contract. The constructor and create only store nine providers, and no provider's get() is
 * called until injectMembers runs. injectMembers first hands six providers to the static helpers
 * of InjectingActionBarMotionActivity_MembersInjector and then writes five fields directly. The
 * static inject methods below set one field each, for callers that fill fields individually.
 */
package com.tordevio.app.scanning;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class DocumentPropertiesActivity_MembersInjector implements MembersInjector<DocumentPropertiesActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<Document> mDocumentProvider;

  private final Provider<DocumentManager> mDocumentManagerProvider;

  private final Provider<CaptureManager> mCaptureManagerProvider;

  /**
   * Keeps the providers without resolving them, so building the injector creates no dependencies;
   * the parameter order must match create and the field list.
   */
  public DocumentPropertiesActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<Document> mDocumentProvider, Provider<DocumentManager> mDocumentManagerProvider,
      Provider<CaptureManager> mCaptureManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mDocumentProvider = mDocumentProvider;
    this.mDocumentManagerProvider = mDocumentManagerProvider;
    this.mCaptureManagerProvider = mCaptureManagerProvider;
  }

  /**
   * Static factory with exactly the constructor's parameter order; swapping two providers of the
   * same generic type would compile but inject the wrong objects.
   */
  public static MembersInjector<DocumentPropertiesActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<Document> mDocumentProvider, Provider<DocumentManager> mDocumentManagerProvider,
      Provider<CaptureManager> mCaptureManagerProvider) {
    return new DocumentPropertiesActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mDocumentProvider,
        mDocumentManagerProvider,
        mCaptureManagerProvider);
  }

  /**
   * Fails fast on a null instance, before any provider is called, so a failed call leaves no
   * partial state.
   */
  @Override
  public void injectMembers(DocumentPropertiesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields of the InjectingActionBarMotionActivity family are set through that injector's static
    // helpers, each of which calls get() on the provider it is given.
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
    // These five direct writes run after the helper calls, so for mEventBus and mConfig the
    // providers are queried a second time here and these later values are the ones left in the
    // fields.
    instance.mDocument = mDocumentProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mDocumentManager = mDocumentManagerProvider.get();
    instance.mCaptureManager = mCaptureManagerProvider.get();
  }

  /**
   * Sets only mEventBus, calling get() once on the given provider; unlike injectMembers, it does
   * not check the instance for null.
   */
  public static void injectMEventBus(
      DocumentPropertiesActivity instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMConfig(
      DocumentPropertiesActivity instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  /**
   * Sets only mDocumentManager from its provider; like the other static helpers, it resolves the
   * provider immediately.
   */
  public static void injectMDocumentManager(
      DocumentPropertiesActivity instance, Provider<DocumentManager> mDocumentManagerProvider) {
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }

  public static void injectMCaptureManager(
      DocumentPropertiesActivity instance, Provider<CaptureManager> mCaptureManagerProvider) {
    instance.mCaptureManager = mCaptureManagerProvider.get();
  }
}

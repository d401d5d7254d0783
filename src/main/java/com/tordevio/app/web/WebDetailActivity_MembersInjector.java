/*
 * Dagger members injector for WebDetailActivity, holding one Provider per injected field.
 * injectMembers first fills the fields of InjectingActionBarMotionActivity through that class's
 * injector, then sets mEventBus and mAnalyticsWrapper declared here. Each injection calls get on
 * every provider, so whether instances are shared depends on the providers. The static create
 * factory and the per-field inject methods allow construction, and injection of a single field,
 * without calling the constructor directly.
 */
package com.tordevio.app.web;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class WebDetailActivity_MembersInjector implements MembersInjector<WebDetailActivity> {
  /**
   * Stores the seven providers as given. None of them is called until injection.
   */
  public WebDetailActivity_MembersInjector(Provider<IConfig> mConfigProvider, Provider<EventBus> mEventBusProvider, Provider<InMotionDetector> mInMotionDetectorProvider, Provider<ConversationManager> mConversationManagerProvider, Provider<OpenCabManager> mOpenCabManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider, Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {  
      this.mConfigProvider = mConfigProvider;
      this.mEventBusProvider = mEventBusProvider;
      this.mInMotionDetectorProvider = mInMotionDetectorProvider;
      this.mConversationManagerProvider = mConversationManagerProvider;
      this.mOpenCabManagerProvider = mOpenCabManagerProvider;
      this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
      this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
  }

  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;

  /**
   * Takes the same arguments in the same order as the constructor.
   */
  public static MembersInjector<WebDetailActivity> create(Provider<IConfig> mConfigProvider, Provider<EventBus> mEventBusProvider, Provider<InMotionDetector> mInMotionDetectorProvider, Provider<ConversationManager> mConversationManagerProvider, Provider<OpenCabManager> mOpenCabManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider, Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {  
      return new WebDetailActivity_MembersInjector(mConfigProvider, mEventBusProvider, mInMotionDetectorProvider, mConversationManagerProvider, mOpenCabManagerProvider, actionRequestRepositoryProvider, mAnalyticsWrapperProvider);
  }

  @Override
  public void injectMembers(WebDetailActivity instance) {  
    // A null target fails fast with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields come first. mEventBusProvider is used both by the base injector and again
    // below, with a separate get call each time.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    instance.mEventBus = mEventBusProvider.get();
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }

  /**
   * Sets this one field without touching the others, calling the provider once.
   */
  public static void injectMEventBus(WebDetailActivity instance, Provider<EventBus> mEventBusProvider) {  
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMAnalyticsWrapper(WebDetailActivity instance, Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {  
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }
}

/*
 * Dagger members injector for ResendDocumentActivity. It keeps one Provider per injectable field
 * and fills them in injectMembers. The six fields declared on InjectingActionBarMotionActivity are
 * set first, through that class's static injectors, and mDocumentManager is set last. Each field
 * gets its own Provider.get() call at injection time, so whether instances are shared depends on
 * how each provider is scoped.
 */
package com.tordevio.app.scanning;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class ResendDocumentActivity_MembersInjector implements MembersInjector<ResendDocumentActivity> {
  /**
   * The only provider for a field declared on ResendDocumentActivity itself. The other six feed
   * superclass fields.
   */
  private final Provider<DocumentManager> mDocumentManagerProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs. The superclass
   * dependencies come first and DocumentManager comes last, matching the order in which
   * injectMembers uses them.
   */
  public ResendDocumentActivity_MembersInjector(Provider<IConfig> mConfigProvider, Provider<EventBus> mEventBusProvider, Provider<InMotionDetector> mInMotionDetectorProvider, Provider<ConversationManager> mConversationManagerProvider, Provider<OpenCabManager> mOpenCabManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider, Provider<DocumentManager> mDocumentManagerProvider) {
    this.mConfigProvider = mConfigProvider;      
    this.mEventBusProvider = mEventBusProvider;      
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;      
    this.mConversationManagerProvider = mConversationManagerProvider;      
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;      
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;      
    this.mDocumentManagerProvider = mDocumentManagerProvider;      
  }

  /**
   * Static factory that takes the same parameters in the same order as the constructor and simply
   * calls it.
   */
  public static MembersInjector<ResendDocumentActivity> create(Provider<IConfig> mConfigProvider, Provider<EventBus> mEventBusProvider, Provider<InMotionDetector> mInMotionDetectorProvider, Provider<ConversationManager> mConversationManagerProvider, Provider<OpenCabManager> mOpenCabManagerProvider, Provider<ActionRequestRepository> actionRequestRepositoryProvider, Provider<DocumentManager> mDocumentManagerProvider) {  
      return new ResendDocumentActivity_MembersInjector(mConfigProvider, mEventBusProvider, mInMotionDetectorProvider, mConversationManagerProvider, mOpenCabManagerProvider, actionRequestRepositoryProvider, mDocumentManagerProvider);
  }

  @Override
  public void injectMembers(ResendDocumentActivity instance) {  
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled before this class's own field, following the class hierarchy
    // from base to subclass.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);    
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);    
    InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(instance, mInMotionDetectorProvider);    
    InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(instance, mConversationManagerProvider);    
    InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(instance, mOpenCabManagerProvider);    
    InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(instance, actionRequestRepositoryProvider);    
    instance.mDocumentManager = mDocumentManagerProvider.get();  
  }

  /**
   * Injects only mDocumentManager and leaves the superclass fields unchanged.
   */
  public static void injectMDocumentManager(ResendDocumentActivity instance, Provider<DocumentManager> mDocumentManagerProvider) {  
    instance.mDocumentManager = mDocumentManagerProvider.get();  
  }
}

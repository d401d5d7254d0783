/*
 * Fills PaycheckListActivity's injected fields from ten providers held since construction. The
 * fields of the two base classes are set through the static methods of their own injectors, and
 * the activity's two fields get a value from get() directly. The config and event-bus providers
 * are each handed to both base injectors, since each base injector has its own injectMConfig and
 * injectMEventBus method. injectMembers must run before onResume, because onResume calls
 * mPayrollManager.
 */
package com.tordevio.app.payroll;

import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.AuthManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Dagger members injector for PaycheckListActivity: the fields of both base activities, then its
 * own.
 */
public final class PaycheckListActivity_MembersInjector implements MembersInjector<PaycheckListActivity> {
  /**
   * Each provider is stored as given; nothing is fetched until injectMembers runs.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  /**
   * Unlike its neighbours, this field name has no m prefix; it is named after the injector method
   * it feeds, injectActionRequestRepository.
   */
  private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<PayrollManager> mPayrollManagerProvider;

  private final Provider<AuthManager> mAuthManagerProvider;

  /**
   * The parameter order is fixed; create and any caller pass the ten providers by position in
   * exactly this order.
   */
  public PaycheckListActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<AuthManager> mAuthManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.actionRequestRepositoryProvider = actionRequestRepositoryProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mPayrollManagerProvider = mPayrollManagerProvider;
    this.mAuthManagerProvider = mAuthManagerProvider;
  }

  /**
   * Equivalent to the constructor; the providers are stored as given.
   */
  public static MembersInjector<PaycheckListActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ActionRequestRepository> actionRequestRepositoryProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<PayrollManager> mPayrollManagerProvider,
      Provider<AuthManager> mAuthManagerProvider) {
    return new PaycheckListActivity_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mInMotionDetectorProvider,
        mConversationManagerProvider,
        mOpenCabManagerProvider,
        actionRequestRepositoryProvider,
        mSessionManagerProvider,
        mResourceManagerProvider,
        mPayrollManagerProvider,
        mAuthManagerProvider);
  }

  @Override
  public void injectMembers(PaycheckListActivity instance) {
    // Throws before any field is written, so a null target never ends up partly filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields come first through the two superclass injectors, and the activity's own
    // fields come last.
    InjectingActionBarMotionActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    // The event-bus provider goes to the motion injector here and to the drawer injector again
    // below, and the config provider is handled the same way.
    InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectMInMotionDetector(instance, mInMotionDetectorProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectMConversationManager(instance, mConversationManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectMOpenCabManager(instance, mOpenCabManagerProvider);
    InjectingActionBarMotionActivity_MembersInjector
        .injectActionRequestRepository(instance, actionRequestRepositoryProvider);
    // The drawer injector's methods come after all of the motion injector's, so its config and
    // event-bus values are written last.
    InjectingActionBarDrawerActivity_MembersInjector
        .injectMSessionManager(instance, mSessionManagerProvider);
    // The config provider here is the same one already passed to the motion injector above.
    InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(instance, mConfigProvider);
    InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(instance, mEventBusProvider);
    InjectingActionBarDrawerActivity_MembersInjector
        .injectMResourceManager(instance, mResourceManagerProvider);
    // These two fields are assigned directly because they are protected and this injector shares
    // their package.
    instance.mPayrollManager = mPayrollManagerProvider.get();
    instance.mAuthManager = mAuthManagerProvider.get();
  }
}

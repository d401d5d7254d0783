/*
 * Fills the six dependency fields that PaycheckDetailActivity gets from its motion-activity base
 * by calling that base injector's static helpers. There is one provider per field and each is
 * passed to exactly one helper, so every provider is asked once per injection. The activity itself
 * adds no injected fields here, so nothing else is set after the base helpers. A null activity
 * throws NullPointerException before any provider is used.
 */
package com.tordevio.app.payroll;

import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class PaycheckDetailActivity_MembersInjector implements MembersInjector<PaycheckDetailActivity> {
    /**
     * Providers are kept and queried on each injectMembers call; whether repeated injections share
     * instances depends on each provider's scope.
     */
    private final Provider<IConfig> mConfigProvider;
    private final Provider<EventBus> mEventBusProvider;
    private final Provider<InMotionDetector> mInMotionDetectorProvider;
    private final Provider<ConversationManager> mConversationManagerProvider;
    private final Provider<OpenCabManager> mOpenCabManagerProvider;
    private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;

    /**
     * Only stores the providers in the same order as the parameters; nothing is resolved until
     * injectMembers runs.
     */
    public PaycheckDetailActivity_MembersInjector(Provider<IConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<InMotionDetector> inMotionDetectorProvider, Provider<ConversationManager> conversationManagerProvider, Provider<OpenCabManager> openCabManagerProvider, Provider<ActionRequestRepository> requestRepositoryProvider) {
        this.mConfigProvider = configProvider;
        this.mEventBusProvider = eventBusProvider;
        this.mInMotionDetectorProvider = inMotionDetectorProvider;
        this.mConversationManagerProvider = conversationManagerProvider;
        this.mOpenCabManagerProvider = openCabManagerProvider;
        this.actionRequestRepositoryProvider = requestRepositoryProvider;
    }

    /**
     * Static factory with the same argument order as the constructor.
     */
    public static MembersInjector<PaycheckDetailActivity> create(Provider<IConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<InMotionDetector> inMotionDetectorProvider, Provider<ConversationManager> conversationManagerProvider, Provider<OpenCabManager> openCabManagerProvider, Provider<ActionRequestRepository> requestRepositoryProvider) {
        return new PaycheckDetailActivity_MembersInjector(configProvider, eventBusProvider, inMotionDetectorProvider, conversationManagerProvider, openCabManagerProvider, requestRepositoryProvider);
    }

    @Override
    public void injectMembers(PaycheckDetailActivity activity) {
        // Fails fast on a null target, before any helper runs.
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each helper resolves one provider and assigns one inherited field, in the same order
            // used by the news list injector for these six fields.
            InjectingActionBarMotionActivity_MembersInjector.injectMConfig(activity, this.mConfigProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(activity, this.mEventBusProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(activity, this.mInMotionDetectorProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(activity, this.mConversationManagerProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(activity, this.mOpenCabManagerProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(activity, this.actionRequestRepositoryProvider);
        }
    }
}

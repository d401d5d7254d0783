/*
 * Fills the dependency fields of a NewsListActivity from eight providers. injectMembers rejects a
 * null activity, then calls the static inject helpers of the two base-activity injectors, one
 * helper per inherited field, and finally sets the activity's own mConfig. The config and event
 * bus providers are each passed to helpers of both base injectors, so one injection calls get() on
 * the config provider three times and on the event bus provider twice.
 */
package com.tordevio.app.news;

import com.tordevio.app.InjectingActionBarDrawerActivity_MembersInjector;
import com.tordevio.app.InjectingActionBarMotionActivity_MembersInjector;
import com.tordevio.app.bottomsheet.ActionRequestRepository;
import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class NewsListActivity_MembersInjector implements MembersInjector<NewsListActivity> {
    /**
     * Providers are stored once and queried again on every injectMembers call, so whether repeated
     * injections share instances depends on each provider's scope.
     */
    private final Provider<IConfig> mConfigProvider;
    private final Provider<EventBus> mEventBusProvider;
    private final Provider<InMotionDetector> mInMotionDetectorProvider;
    private final Provider<ConversationManager> mConversationManagerProvider;
    private final Provider<OpenCabManager> mOpenCabManagerProvider;
    private final Provider<ActionRequestRepository> actionRequestRepositoryProvider;
    private final Provider<SessionManager> mSessionManagerProvider;
    private final Provider<ResourceManager> mResourceManagerProvider;

    /**
     * Only stores the providers; no dependency is resolved until injectMembers runs.
     */
    public NewsListActivity_MembersInjector(Provider<IConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<InMotionDetector> inMotionDetectorProvider, Provider<ConversationManager> conversationManagerProvider, Provider<OpenCabManager> openCabManagerProvider, Provider<ActionRequestRepository> requestRepositoryProvider, Provider<SessionManager> sessionManagerProvider, Provider<ResourceManager> resourceManagerProvider) {
        this.mConfigProvider = configProvider;
        this.mEventBusProvider = eventBusProvider;
        this.mInMotionDetectorProvider = inMotionDetectorProvider;
        this.mConversationManagerProvider = conversationManagerProvider;
        this.mOpenCabManagerProvider = openCabManagerProvider;
        this.actionRequestRepositoryProvider = requestRepositoryProvider;
        this.mSessionManagerProvider = sessionManagerProvider;
        this.mResourceManagerProvider = resourceManagerProvider;
    }

    /**
     * Static factory with the same argument order as the constructor.
     */
    public static MembersInjector<NewsListActivity> create(Provider<IConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<InMotionDetector> inMotionDetectorProvider, Provider<ConversationManager> conversationManagerProvider, Provider<OpenCabManager> openCabManagerProvider, Provider<ActionRequestRepository> requestRepositoryProvider, Provider<SessionManager> sessionManagerProvider, Provider<ResourceManager> resourceManagerProvider) {
        return new NewsListActivity_MembersInjector(configProvider, eventBusProvider, inMotionDetectorProvider, conversationManagerProvider, openCabManagerProvider, requestRepositoryProvider, sessionManagerProvider, resourceManagerProvider);
    }

    @Override
    public void injectMembers(NewsListActivity activity) {
        // Fails fast on a null target before any provider is touched.
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Motion-activity fields are set first, each helper assigning one field from one
            // provider.
            InjectingActionBarMotionActivity_MembersInjector.injectMConfig(activity, this.mConfigProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMEventBus(activity, this.mEventBusProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMInMotionDetector(activity, this.mInMotionDetectorProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMConversationManager(activity, this.mConversationManagerProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectMOpenCabManager(activity, this.mOpenCabManagerProvider);
            InjectingActionBarMotionActivity_MembersInjector.injectActionRequestRepository(activity, this.actionRequestRepositoryProvider);
            // The drawer-activity injector has its own session, config, event bus and resource
            // helpers, so the config and event bus providers are used a second time here.
            InjectingActionBarDrawerActivity_MembersInjector.injectMSessionManager(activity, this.mSessionManagerProvider);
            // Each helper performs its own get(), so this config field receives a separately
            // fetched value from the one set above.
            InjectingActionBarDrawerActivity_MembersInjector.injectMConfig(activity, this.mConfigProvider);
            InjectingActionBarDrawerActivity_MembersInjector.injectMEventBus(activity, this.mEventBusProvider);
            InjectingActionBarDrawerActivity_MembersInjector.injectMResourceManager(activity, this.mResourceManagerProvider);
            // The activity's own mConfig is set last, with a third get() on the config provider.
            activity.mConfig = this.mConfigProvider.get();
        }
    }

    /**
     * Sets only mConfig and has no null check, so a null activity fails with a
     * NullPointerException at the assignment.
     */
    public static void injectMConfig(NewsListActivity activity, Provider<IConfig> provider) {
        activity.mConfig = provider.get();
    }
}

/*
 * Fills an OpenCabManager's config, event bus and report manager fields directly from three
 * providers, calling get() once on each per injectMembers call. A null target throws
 * NullPointerException before any provider is touched. create is a static factory with the
 * constructor's argument order, and the constructor only stores the providers.
 */
package com.tordevio.app.opencab;

import com.tordevio.app.report.ReportManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class OpenCabManager_MembersInjector implements MembersInjector<OpenCabManager> {
    private final Provider<IConfig> mConfigProvider;
    private final Provider<EventBus> mEventBusProvider;
    private final Provider<ReportManager> mReportManagerProvider;

    public OpenCabManager_MembersInjector(Provider<IConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<ReportManager> reportManagerProvider) {
        this.mConfigProvider = configProvider;
        this.mEventBusProvider = eventBusProvider;
        this.mReportManagerProvider = reportManagerProvider;
    }

    public static MembersInjector<OpenCabManager> create(Provider<IConfig> configProvider, Provider<EventBus> eventBusProvider, Provider<ReportManager> reportManagerProvider) {
        return new OpenCabManager_MembersInjector(configProvider, eventBusProvider, reportManagerProvider);
    }

    @Override
    public void injectMembers(OpenCabManager manager) {
        if (manager == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            manager.mConfig = this.mConfigProvider.get();
            manager.mEventBus = this.mEventBusProvider.get();
            manager.mReportManager = this.mReportManagerProvider.get();
        }
    }
}

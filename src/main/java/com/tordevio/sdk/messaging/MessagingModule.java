/*
 * Provides one MessagesSessionManager, built from the Application, to the dependency graph, marked
 * singleton and non-null.
 */
package com.tordevio.sdk.messaging;

import android.app.Application;

import dagger.Provides;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

@dagger.Module
public class MessagingModule {

    public MessagingModule() {
    }

    @Provides @Nonnull @Singleton
    public MessagesSessionManager provideDaoSessionManager(@Nonnull Application app) {
        return new MessagesSessionManager(app);
    }

}

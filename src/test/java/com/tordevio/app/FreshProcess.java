package com.tordevio.app;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts each test's app as in a new process, before its Application is created: the default
 * EventBus starts empty, and App Startup and WorkManager are not yet initialised, so the manifest's
 * InitializationProvider starts WorkManager for this Application. Robolectric keeps a library's
 * static state from one test to the next, so the Application, screens and pollers of an earlier test
 * would otherwise still get this test's events (and, for one, log this test's driver out for a
 * session of another install).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            clear(EventBus.class, "defaultInstance");
            clear(AppInitializer.class, "sInstance");
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

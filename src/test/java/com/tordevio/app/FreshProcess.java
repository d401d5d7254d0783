package com.tordevio.app;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts each test's app as in a new process, before its Application is created: the default
 * EventBus starts empty. Robolectric keeps a library's static state from one test to the next, so
 * the Application, screens and pollers of an earlier test would otherwise still get this test's
 * events (and, for one, log this test's driver out for a session of another install).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

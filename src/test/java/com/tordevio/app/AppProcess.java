package com.tordevio.app;

import com.sjl.foreground.Foreground;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps the classes' static state, which the
 * system drops with the app's process: the default EventBus with every subscriber of the earlier
 * Applications (whose SessionEventListener would take the next test's verify for a session of
 * another install and log it out), and the Foreground instance bound to the first Application.
 * A test class that starts the app more than once calls end() after each test.
 */
public final class AppProcess {
    private AppProcess() {
    }

    public static void end() {
        clear(EventBus.class, "defaultInstance");
        clear(Foreground.class, "sInstance");
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

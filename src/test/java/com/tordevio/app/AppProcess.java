package com.tordevio.app;

import androidx.core.app.JobIntentService;

import com.sjl.foreground.Foreground;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Assert;

/**
 * Robolectric gives each test a new Application but keeps the classes' static state, which the
 * system drops with the app's process: the default EventBus with every subscriber of the earlier
 * Applications (whose SessionEventListener would take the next test's verify for a session of
 * another install and log it out), the Foreground instance bound to the first Application, and
 * JobIntentService's work enqueuers holding the first Application's job scheduler; and a tree sync
 * still running on ConversationManager's thread, whose next round would go out with the earlier
 * driver's token and sign the next test's driver out. It is left to end first.
 * A test class that starts the app more than once calls end() after each test.
 */
public final class AppProcess {
    private AppProcess() {
    }

    /** Whether a conversation sync runs (on ConversationManager's "Sync thread"). */
    static boolean syncRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("Sync thread"));
    }

    /**
     * Waits until no sync has run for two seconds on end: the syncs started, and those queued
     * behind them, have ended.
     */
    public static void awaitNoSync() {
        long[] quietSince = {System.currentTimeMillis()};
        Assert.assertTrue("The syncs did not end", StartApp.waitUntil(() -> {
            if (syncRunning()) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] >= 2000;
        }, 60_000));
    }

    public static void end() {
        StartApp.waitUntil(() -> !syncRunning(), 120_000);
        try {
            field(EventBus.class, "defaultInstance").set(null, null);
            field(Foreground.class, "sInstance").set(null, null);
            ((Map<?, ?>) field(JobIntentService.class, "sClassWorkEnqueuer").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

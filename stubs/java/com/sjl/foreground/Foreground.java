// Stand-in for Foreground (com.sjl.foreground): tells listeners when the app comes to the
// foreground and goes to the background, from the activity lifecycle. The app is in the foreground
// while any of its activities is started; an activity stopped only to be recreated (a rotation)
// does not count as leaving.
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /** Returned by addListener; unbind() removes the listener. */
    public interface Binding {
        void unbind();
    }

    private static Foreground sInstance;

    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mStarted;
    private boolean mForeground;

    /** Registers with the application once; later calls return the same instance. */
    public static synchronized Foreground init(Application application) {
        if (sInstance == null) {
            sInstance = new Foreground();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    /** Throws until init has run. */
    public static synchronized Foreground get() {
        if (sInstance == null) {
            throw new IllegalStateException("Foreground is not initialised: call init(Application) first.");
        }
        return sInstance;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public Binding addListener(Listener listener) {
        mListeners.add(listener);
        return () -> mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
        if (!mForeground) {
            mForeground = true;
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted = Math.max(0, mStarted - 1);
        if (mStarted == 0 && mForeground && !activity.isChangingConfigurations()) {
            mForeground = false;
            for (Listener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

// Stand-in for HERE SDK's InitProvider: hands the SDK the application context before any engine
// is made.
package com.here.sdk.engine;

import android.content.Context;

public final class InitProvider {
    private static Context sContext;

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}

// Stand-in for HERE SDK's SDKNativeEngine: the engine holding the credentials and cache options,
// with the one shared instance the map and search use.
package com.here.sdk.core.engine;

import android.content.Context;

import com.here.sdk.core.errors.InstantiationErrorException;

public class SDKNativeEngine {
    private static SDKNativeEngine sSharedInstance;

    private final SDKOptions mOptions;

    /** Throws when the options carry no access key id or secret. */
    public SDKNativeEngine(Context context, SDKOptions options) throws InstantiationErrorException {
        if (options.accessKeyId == null || options.accessKeyId.isEmpty()
                || options.accessKeySecret == null || options.accessKeySecret.isEmpty()) {
            throw new InstantiationErrorException("Missing access key id or secret.");
        }
        mOptions = options;
    }

    public static synchronized SDKNativeEngine getSharedInstance() {
        return sSharedInstance;
    }

    public static synchronized void setSharedInstance(SDKNativeEngine engine) {
        sSharedInstance = engine;
    }

    public static void makeSharedInstance(Context context, SDKOptions options) throws InstantiationErrorException {
        setSharedInstance(new SDKNativeEngine(context, options));
    }

    public SDKOptions getOptions() {
        return mOptions;
    }
}

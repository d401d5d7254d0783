// Stand-in for HERE SDK's Authentication: gives a token for the engine's credentials.
package com.here.sdk.core;

import android.util.Base64;

import com.here.sdk.core.engine.SDKNativeEngine;
import com.here.sdk.core.engine.SDKOptions;

import java.nio.charset.StandardCharsets;

public final class Authentication {
    public static final class Result {
        public final String token;

        Result(String token) {
            this.token = token;
        }
    }

    /** The token is the engine's access key id and secret, joined by ':' and Base64-encoded. */
    public static Result authenticate(SDKNativeEngine engine) {
        SDKOptions options = engine.getOptions();
        String credentials = options.accessKeyId + ":" + options.accessKeySecret;
        return new Result(Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}

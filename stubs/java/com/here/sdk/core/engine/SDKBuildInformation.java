// Stand-in for HERE SDK's SDKBuildInformation: names the SDK version the app reports with its
// routes.
package com.here.sdk.core.engine;

public final class SDKBuildInformation {
    public static final class Version {
        public final String versionName;

        Version(String versionName) {
            this.versionName = versionName;
        }
    }

    /** The version of this stand-in, so reports show which map engine produced them. */
    public static Version sdkVersion() {
        return new Version("stand-in");
    }
}

// Stand-in for HERE SDK's SDKOptions: the credentials and map cache settings the engine is built
// with.
package com.here.sdk.core.engine;

public final class SDKOptions {
    public String accessKeyId;
    public String accessKeySecret;
    public String cachePath;
    public long cacheSizeInBytes;

    public SDKOptions(String accessKeyId, String accessKeySecret, String cachePath, long cacheSizeInBytes) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.cachePath = cachePath;
        this.cacheSizeInBytes = cacheSizeInBytes;
    }
}

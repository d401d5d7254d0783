/*
 * Creates the process-wide map engine with a disk cache and manages the folders that hold that
 * cache. Both init overloads act only when no shared engine exists yet. Each takes the cache
 * folder from getMapDiskCachePath and the size from getDiskCacheSize. Any failure is logged and
 * reported to Analytics rather than thrown, so callers can go on with no engine. The two path
 * methods share one volume rule: use the primary external volume unless a second volume is
 * required or already holds the folder. deleteDir removes folder trees, both for clearMapCache and
 * for the background removal of the older cache folder.
 */
package com.tordevio.app.navigation;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.HereCredentials;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.here.sdk.core.engine.SDKNativeEngine;
import com.here.sdk.core.engine.SDKOptions;
import com.here.sdk.engine.InitProvider;

import java.io.File;

public class MapManager {

    private static final String LOG_TAG = MapManager.class.getName();

    /**
     * Name of the older cache folder, which checkForAndDeleteV3Cache looks for only on the primary
     * files volume.
     */
    private static final String OLD_CACHE_FOLDER = ".here-maps";
    /**
     * Leaf folder of the current cache. getMapDiskCachePath puts it directly under the cache dir,
     * and getMapDiskFilePath puts it under OFFLINE_MAP_FOLDER in the files dir.
     */
    private static final String CACHE_FOLDER = ".here-v4-maps";

    private static final String OFFLINE_MAP_FOLDER = "here-v4-offline-maps";

    private static final String RESULT_CODE = "ResultCode";

    private Context mContext;

    private long mStartTime;

    private String mNewestMapVersion;

    public MapManager(Context context) {
    }

    public static void init(Context context, HereCredentials creds, boolean requireSdCard) {
        Log.d(LOG_TAG, "init()");

        // Runs on every call, before the shared-instance check, so it happens even when the engine
        // already exists.
        InitProvider.initialize(context);

        try {
            // Unless requireSdCard is true, the second volume is chosen only when its cache folder
            // already exists.
            String cachePath = getMapDiskCachePath(context, requireSdCard);
            Log.d(LOG_TAG,"cachePath:" + cachePath);
            // Keeps this call from replacing an engine built by an earlier call to either init
            // overload.
            if (SDKNativeEngine.getSharedInstance() == null) {
                Log.d(LOG_TAG, "Initializing SDKNativeEngine...");
                SDKOptions sdkOptions = new SDKOptions(creds.consumerKey,
                        creds.consumerSecret, cachePath, getDiskCacheSize());

                SDKNativeEngine sdkNativeEngine =
                        new SDKNativeEngine(context, sdkOptions);
                // Registering the engine as the shared instance makes later getSharedInstance
                // checks return non-null, so setup is skipped on those calls.
                SDKNativeEngine.setSharedInstance(sdkNativeEngine);

                Log.d(LOG_TAG, "Successfully instantiated HERE engine");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error creating SDKEngine: ", e);

            Analytics.logException(e);
        }
    }

    public static void init(Context context, Authentication auth) {
        if (SDKNativeEngine.getSharedInstance() == null) {
            Log.d(LOG_TAG, "Initializing SDKNativeEngine...");
            try {
                String cachePath = getMapDiskCachePath(context, false);
                // makeSharedInstance both builds and registers the engine, doing what the
                // constructor and setSharedInstance do together in the other overload.
                SDKNativeEngine.makeSharedInstance(context, new SDKOptions(
                        auth.getHereCredentials().consumerKey, auth.getHereCredentials().consumerSecret,
                        cachePath, getDiskCacheSize()));
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating SDKEngine: ", e);
                Analytics.logException(e);
            }
        } else {
            // Reports the size the existing engine was built with, which can differ from the
            // current remote value.
            long cacheSize = SDKNativeEngine.getSharedInstance().getOptions().cacheSizeInBytes;
            Log.d(LOG_TAG, "Cache size: " + cacheSize);
            Log.d(LOG_TAG, "SDKNativeEngine already initalized...");
        }
    }

    public static String getMapDiskFilePath(Context context, boolean requireSdCard) {
        Analytics.setCustomKey(Analytics.UserCustomKey.SD_CARD_REQUIRED.name(), requireSdCard);
        File[] storeDirs = ContextCompat.getExternalFilesDirs(context, null);

        Log.d(LOG_TAG, "Found storage volumes: " + storeDirs.length);

        String cachePath = storeDirs[0] + File.separator + OFFLINE_MAP_FOLDER + File.separator + CACHE_FOLDER;
        // A second volume is considered only if the array has one and that entry is not null,
        // since an unavailable volume can yield a null entry.
        if (storeDirs.length > 1 && storeDirs[1] != null) {
            String sdCardPath = storeDirs[1] + File.separator + OFFLINE_MAP_FOLDER + File.separator + CACHE_FOLDER;
            File f = new File(sdCardPath);
            Log.d(LOG_TAG, "SD Path exists: " + f.exists());
            if (requireSdCard || f.exists()) {
                Log.d(LOG_TAG, "SD is used");
                cachePath = sdCardPath;
                Analytics.setCustomKey(Analytics.UserCustomKey.SD_CARD_FOUND.name(), true);
            } else {
                Log.d(LOG_TAG, "SD is not used");
                Analytics.setCustomKey(Analytics.UserCustomKey.SD_CARD_NOT_FOUND.name(), true);
            }
        }
        // Example: volumes [primary, sd], requireSdCard false and no folder on sd gives the
        // primary path and sets SD_CARD_NOT_FOUND. With a single volume only the required flag is
        // recorded.
        return cachePath;
    }

    public static void clearMapCache(Context context) {
        // Always passes false, so the folder removed is the one init(Context, Authentication)
        // uses: the secondary volume only when its folder already exists.
        String mapDiskCachePath = getMapDiskCachePath(context, false);
        File cacheDir = new File(mapDiskCachePath);
        deleteDir(cacheDir);
    }

    public void checkForMapUpdates() {
        Log.d(LOG_TAG, "checkForMapUpdates()");
    }

    private String formatSize(long bytes) {
        // Treats the input as kilobytes, so 2048 becomes 2,097,152 bytes before it is formatted as
        // a short size string.
        return Formatter.formatShortFileSize(mContext, bytes * 1024);
    }

    public static String getMapDiskCachePath(Context context, boolean requireSdCard) {
        Analytics.setCustomKey(Analytics.UserCustomKey.SD_CARD_REQUIRED.name(), requireSdCard);
        String cachePath = null;
        // Unlike getMapDiskFilePath, this reads the app-specific cache dirs and puts CACHE_FOLDER
        // directly under them.
        File[] storeDirs = ContextCompat.getExternalCacheDirs(context);

        // When no volume array comes back, null is returned unchanged.
        if(storeDirs != null) {
            Log.d(LOG_TAG, "Found storage volumes: " + storeDirs.length);

            cachePath = storeDirs[0] + File.separator + CACHE_FOLDER;
            if (storeDirs.length > 1) {
                String sdCardPath = storeDirs[1] + File.separator + CACHE_FOLDER;
                File f = new File(sdCardPath);
                Log.d(LOG_TAG, "SD Path exists: " + f.exists());
                if (requireSdCard || f.exists()) {
                    Log.d(LOG_TAG, "SD is used");
                    cachePath = sdCardPath;
                    Analytics.setCustomKey(Analytics.UserCustomKey.SD_CARD_FOUND.name(), true);
                } else {
                    Log.d(LOG_TAG, "SD is not used");
                    Analytics.setCustomKey(Analytics.UserCustomKey.SD_CARD_NOT_FOUND.name(), true);
                }
            }
        }

        return cachePath;
    }

    public static long getDiskCacheSize() {
        // The remote value is a megabyte count stored as text.
        String cacheSizeMBString = FirebaseRemoteConfig.getInstance().getString("map_disk_cache_size");
        Log.d(LOG_TAG, "Disk cache size: " +cacheSizeMBString);
        long cacheSizeBytes = 0;

        try {
            // parseLong yields a long, so the multiplication stays in long arithmetic: "512" gives
            // 536,870,912 bytes. An empty or non-numeric string throws and falls through to the
            // default.
            cacheSizeBytes = Long.parseLong(cacheSizeMBString) * 1024 * 1024;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed parsing disk cache: " + ex.getMessage());
            Analytics.logException(new RuntimeException("Failed parsing disk cache.", ex));

            // The L suffix keeps this 8 GiB default (8,589,934,592 bytes) in long arithmetic; as
            // ints the product would wrap to 0.
            cacheSizeBytes = 8L * 1024 * 1024 * 1024;
        }

        return cacheSizeBytes;
    }

    public static void checkForAndDeleteV3Cache(Context context) {
        // The scan and delete run in doInBackground, off the calling thread. The method returns at
        // once and reports nothing back.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d(LOG_TAG, "Checking for V3 cache...");

                File[] storeDirs = ContextCompat.getExternalFilesDirs(context, null);
                if (storeDirs != null) {
                    Log.d(LOG_TAG, "Found storage volumes: " + storeDirs.length);

                    // Only the first volume is searched for the old folder.
                    String cachePath = storeDirs[0] + File.separator + OLD_CACHE_FOLDER;
                    File cacheDir = new File(cachePath);
                    if (cacheDir.exists()) {
                        deleteDir(cacheDir);
                    } else {
                        Log.d(LOG_TAG, "No V3 cache found.");
                    }
                }

                return null;
            }
        }.execute();
    }

    public static void deleteDir(File dir) {
        // listFiles returns null for a plain file or on an I/O error, which ends the recursion at
        // that node.
        File[] children = dir.listFiles();
        if (children != null)
            for (File child : children) {
                deleteDir(child);
            }
        // Children are deleted first because File.delete fails on a non-empty directory. The
        // result is only logged, so callers never learn of a partial delete.
        boolean result = dir.delete();
        Log.d(LOG_TAG, "Deleted " + dir.getPath() + ": " + result);
    }
}

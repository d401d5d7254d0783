/*
 * Serves icons to screens from a memory cache backed by files in the app's cache folder, named by
 * a hash of the URL. A miss queues the URL on one background thread, which downloads it to a
 * temporary file and renames it into place. The shared set of pending URLs keeps one URL from
 * being queued twice. Login and verify events from the EventBus walk the menu and dashboard icons
 * and queue those not yet on disk.
 */
package com.tordevio.sdk.util.res;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.auth.event.VerifySucceededEvent;
import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.IconSet;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Keeps the server's icons on disk so screens can show them synchronously. Reading is cache only:
 * a miss starts a download in the background and the icon shows the next time it is asked for.
 * The icons of the signed-in identity's menu and dashboard are fetched as soon as a login or
 * verify delivers them.
 */
public class ResourceManager {
    private static final String LOG_TAG = ResourceManager.class.getName();
    private static final String FOLDER = "resources";
    private static final int TIMEOUT_MS = 20000;

    @Inject
    protected EventBus mEventBus;

    protected final Application mApplication;
    protected final File mCacheDir;
    /**
     * The limit is counted in bitmap bytes: a 96 by 96 icon at four bytes per pixel counts 36,864
     * bytes, so about 113 such icons fit in 4 MiB before the least recently used are dropped.
     */
    protected final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * URLs queued or downloading. It is added to on the caller's thread and removed on the
     * executor's thread, so every access locks on the set itself.
     */
    protected final Set<String> mPending = new HashSet<>();
    /**
     * A single thread runs the downloads one after another, in the order they were asked for.
     */
    protected final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public ResourceManager(Application application) {
        mApplication = application;
        mCacheDir = new File(application.getCacheDir(), FOLDER);
        ((InjectingApplication) application).getAppComponent().inject(this);
        // mEventBus is set only by the inject call just above, so registration must come after it.
        mEventBus.register(this);
    }

    /**
     * The cached icon for the URL, or null when the URL is null or the icon is not on this device
     * yet (its download then starts).
     */
    public BitmapDrawable loadCachedBitmapDrawable(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap == null) {
            File file = fileFor(url);
            if (file.exists()) {
                // decodeFile gives null for a file that cannot be decoded. That case falls through
                // to a new download, just like a missing file.
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            if (bitmap == null) {
                fetch(url);
                return null;
            }
            mMemoryCache.put(url, bitmap);
        }
        // Each call wraps the same cached bitmap in a new drawable.
        return new BitmapDrawable(mApplication.getResources(), bitmap);
    }

    public void onEvent(LoginSucceededEvent event) {
        prefetch(event.getAuthentication());
    }

    public void onEvent(VerifySucceededEvent event) {
        prefetch(event.getAuthentication());
    }

    protected void prefetch(Authentication authentication) {
        if (authentication == null) {
            return;
        }
        int density = mApplication.getResources().getDisplayMetrics().densityDpi;
        prefetchMenu(authentication.getMenu(), density);
        if (authentication.getDashboard() != null) {
            for (DashboardItem item : authentication.getDashboard()) {
                prefetchIcon(item.getIcon(), density);
            }
        }
    }

    /**
     * Walks nested item lists depth first; a null list ends that branch.
     */
    private void prefetchMenu(List<Action> actions, int density) {
        if (actions == null) {
            return;
        }
        for (Action action : actions) {
            prefetchIcon(action.getIcon(), density);
            prefetchMenu(action.getItems(), density);
        }
    }

    private void prefetchIcon(IconSet icon, int density) {
        if (icon != null) {
            String url = icon.forDensity(density);
            // Skips icons already on disk. fetch drops any URL still pending.
            if (url != null && !fileFor(url).exists()) {
                fetch(url);
            }
        }
    }

    /**
     * Downloads the URL into the cache folder once at a time; a failed download leaves nothing
     * behind, so a later read tries again.
     */
    protected void fetch(final String url) {
        synchronized (mPending) {
            // add returns false when the URL is already queued or downloading, so a repeat request
            // does nothing.
            if (!mPending.add(url)) {
                return;
            }
        }
        mExecutor.execute(() -> {
            File file = fileFor(url);
            // The download goes to a separate .part file, so a read never decodes a half-written
            // icon under the final name.
            File partial = new File(file.getPath() + ".part");
            try {
                mCacheDir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // getInputStream throws for an HTTP error status. The catch below then logs it,
                // and no file is stored.
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!partial.renameTo(file)) {
                    Log.w(LOG_TAG, "Could not store " + url);
                }
            } catch (Exception e) {
                Log.i(LOG_TAG, "Could not fetch " + url + ": " + e);
            } finally {
                // After a successful rename the .part file no longer exists, so this only removes
                // a leftover from a failed download.
                partial.delete();
                synchronized (mPending) {
                    // Clearing the URL lets a later read or prefetch queue it again.
                    mPending.remove(url);
                }
            }
        });
    }

    protected File fileFor(String url) {
        try {
            // The 20-byte SHA-1 digest becomes 40 lowercase hex characters; a byte 0x0a, for
            // example, is written as "0a".
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(mCacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}

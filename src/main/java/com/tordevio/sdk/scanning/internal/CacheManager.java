package com.tordevio.sdk.scanning.internal;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps downloaded files in a named folder of the app's cache directory, one file per URL, so a
 * page image already fetched is shown again without the network.
 */
public class CacheManager {

    private static final String LOG_TAG = CacheManager.class.getName();

    protected final File mDirectory;

    public CacheManager(Context context, String name) {
        mDirectory = new File(context.getCacheDir(), name);
        mDirectory.mkdirs();
    }

    /**
     * Deletes every cached file last written more than maxAgeMillis ago.
     */
    public void purge(long maxAgeMillis) {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAgeMillis;
        for (File file : files) {
            if (file.lastModified() < oldest && !file.delete()) {
                Log.w(LOG_TAG, "Could not purge " + file);
            }
        }
    }

    /**
     * The cached file of the URL, or null when there is none.
     */
    public File get(String url) {
        File file = fileFor(url);
        return file.exists() ? file : null;
    }

    public File put(String url, byte[] data) throws IOException {
        File file = fileFor(url);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    protected File fileFor(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(mDirectory, String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

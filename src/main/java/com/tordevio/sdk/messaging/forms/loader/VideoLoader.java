/*
 * Reads, on a background thread, the single active Video whose Uuid equals a given handle and
 * hands it to the loader framework. The constructor injects the session manager and config first.
 * loadInBackground queries the session's video DAO. deliverResult caches the video in mVideo,
 * forcing null until the app has synced once, and passes it on only while started. onStartLoading
 * delivers a cached video at once and reloads when content changed or nothing is cached.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Video;
import com.tordevio.sdk.messaging.dao.VideoDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;

import javax.inject.Inject;

public class VideoLoader extends AsyncTaskLoader<Video> {

    // Used to identify logs from this class.
    private static final String LOG_TAG = VideoLoader.class.getName();
    @Inject protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;

    /**
     * Uuid to look up; a null handle makes every load return null.
     */
    protected String mHandle;
    /**
     * Last value passed through deliverResult; null also when the app has not synced yet.
     */
    protected Video mVideo;

    public VideoLoader(InjectingApplication app, String handle) {
        super(app);
        app.getAppComponent().inject(this);
        mHandle = handle;
    }

    @Override public Video loadInBackground() {
        Log.d("eleos-mob-sdk.messaging", "Reading saved video from the database for: " + mHandle);

        Video video = null; 

        // Returning here skips the session and the exception reporting entirely.
        if (mHandle == null) {
          return null;
        }
        try {
           QueryBuilder<Video> queryBuilder = mMessagesSessionManager.getMessagesSession().getVideoDao().queryBuilder();
           // unique() yields null when no row matches; greenDAO throws when more than one matches,
           // and the catch below turns that into a null result.
           video =
                        queryBuilder.where(
                        queryBuilder.and(
                        VideoDao.Properties.Uuid.eq(mHandle),
                        VideoDao.Properties.Active.eq(true)))
                .orderDesc(VideoDao.Properties.CreatedAt)
                .unique();
        } catch (Exception e) {
            // Query failures are reported and logged rather than thrown, so the caller sees null.
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error querying videos: ", e);
        }

        return video;
    }

    @Override public void deliverResult(Video video) {
        Log.d("eleos-mob-sdk.messaging", "Read video.");

        // If the app has successfully synced at least once then return video
        // Otherwise return null
        if (ConversationManager.hasEverSynced(getContext(), mConfig)) {
            this.mVideo = video;
        } else {
            this.mVideo = null;
        }

        if (isStarted()) {
            super.deliverResult(mVideo);
        }
    }

    @Override protected void onStartLoading() {
        if (mVideo != null) {
            deliverResult(mVideo);
        }

        // Because null stands for both not loaded and not found, a missing video is queried again
        // on every start.
        if (takeContentChanged() || mVideo == null) {
            forceLoad();
        }
    }
}

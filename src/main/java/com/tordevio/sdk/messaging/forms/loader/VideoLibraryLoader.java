/*
 * Reads, on a background thread, the active video-library rows whose slug is in a given list,
 * newest first, and hands them to the loader framework. The constructor obtains the session
 * manager and config from the application's component before any load can run. loadInBackground
 * queries through the session's DAO. deliverResult caches the list in mVideoLibraryList, replacing
 * it with null until the app has synced once, and passes it on only while started. onStartLoading
 * hands back the cached list at once and forces a new query when content changed or nothing is
 * cached.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.VideoLibrary;
import com.tordevio.sdk.messaging.dao.VideoLibraryDao;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import javax.inject.Inject;

public class VideoLibraryLoader extends  AsyncTaskLoader<List<VideoLibrary>> {

    // Used to identify logs from this class.
    private static final String LOG_TAG = VideoLibraryLoader.class.getName();
    @Inject protected MessagesSessionManager mMessagesSessionManager;
    @Inject protected IConfig mConfig;
    /**
     * Slugs to match; when null or empty, the load still asks the session for its DAO but runs no
     * query and yields null.
     */
    protected List<String> mSlugList;
    /**
     * Last value passed through deliverResult; null means not loaded yet, nothing found, a failed
     * query, or the app has not synced.
     */
    protected List<VideoLibrary> mVideoLibraryList;

    public VideoLibraryLoader(InjectingApplication app, List<String> slugList) {
        super(app);
        // Injection must happen here, before any load, because loadInBackground and deliverResult
        // read the injected fields.
        app.getAppComponent().inject(this);
        mSlugList = slugList;
    }

    @Override public List<VideoLibrary> loadInBackground() {
        Log.d("eleos-mob-sdk.messaging", "Reading saved video library from the database for: " + mSlugList);

        List<VideoLibrary> videoLibraryList = null;

        try {
            QueryBuilder<VideoLibrary> queryBuilder = mMessagesSessionManager.getMessagesSession().getVideoLibraryDao().queryBuilder();
            if (mSlugList != null && mSlugList.size() > 0) {
                // Both conditions must hold: the slug is in the list and Active is true. For slugs
                // ["a","b"] with active rows a (older) and b (newer), the result is [b, a].
                videoLibraryList =
                        queryBuilder.where(
                        queryBuilder.and(
                        VideoLibraryDao.Properties.Slug.in(mSlugList),
                        VideoLibraryDao.Properties.Active.eq(true)))
                .orderDesc(VideoLibraryDao.Properties.CreatedAt)
                .list();
            }
        } catch (Exception e) {
            // Any exception, including one from obtaining the session, is reported and logged, and
            // the method returns null instead of throwing.
            Analytics.logException(e);
            Log.e(LOG_TAG, "Error querying video library: ", e);
        }

        return videoLibraryList;
    }

    @Override public void deliverResult(List<VideoLibrary> videoLibraryList) {
        Log.d("eleos-mob-sdk.messaging", "Read video library.");
        // If the app has successfully synced at least once then return videoLibraryList
        // Otherwise return null
        if (ConversationManager.hasEverSynced(getContext(), mConfig)) {
            this.mVideoLibraryList = videoLibraryList;
        } else {
            this.mVideoLibraryList = null;
        }

        // While stopped the list is still cached, so onStartLoading can deliver it on the next
        // start.
        if (isStarted()) {
            super.deliverResult(mVideoLibraryList);
        }
    }

    @Override protected void onStartLoading() {
        if (mVideoLibraryList != null) {
            deliverResult(mVideoLibraryList);
        }

        // A null cache also stands for an empty or failed result or an unsynced app, so each of
        // these triggers a fresh query on every start.
        if (takeContentChanged() || mVideoLibraryList == null) {
            forceLoad();
        }
    }
}

/*
 * Loads a single form version in the background, either by its row id or as the current version of
 * the active form with a given code. The id path returns the row only when it is active, while the
 * code path also requires the version to be supported. deliverResult caches the result in
 * mFormVersion. onStartLoading redelivers it and reloads when the content changed or nothing is
 * cached, so a null result is queried again on each start.
 */
package com.tordevio.sdk.messaging.forms.loader;

import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.messaging.dao.Form;
import com.tordevio.sdk.messaging.dao.FormDao;
import com.tordevio.sdk.messaging.dao.FormVersion;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import javax.inject.Inject;

/**
 * Loader that loads either the form version for the id or the valid form version of the passed in code
 */
public class FormVersionLoader extends AsyncTaskLoader<FormVersion> {
    private static final String LOG_TAG = FormVersionLoader.class.getCanonicalName();

    @Inject protected MessagesSessionManager mMessagesSessionManager;

    protected FormVersion mFormVersion = null;

    /**
     * Each constructor sets one of these fields. When mId is non-null, the id path is used and
     * mCode is ignored.
     */
    protected Long mId = null;
    protected String mCode = null;

    public FormVersionLoader(InjectingApplication application, long id) {
        super(application);
        application.getAppComponent().inject(this);
        mId = id;
    }

    public FormVersionLoader(InjectingApplication application, String code) {
        super(application);
        application.getAppComponent().inject(this);
        mCode = code;
    }

    @Override
    public FormVersion loadInBackground() {
        Log.d("eleos-mob-sdk.messaging", "Reading FormVersion from the database (id="+ mId +" code=" + mCode + ")");

        FormVersion formVersion = null;

        // A missing row gives null directly, and an inactive row is discarded. Any exception is
        // logged and also yields null.
        if (mId != null) {
            try {
                formVersion = mMessagesSessionManager.getMessagesSession().getFormVersionDao().load(mId);
                if (formVersion != null && ! formVersion.getActive()) {
                    return null;
                }
            } catch (Exception e) {
                Analytics.logException(e);
                Log.e(LOG_TAG, "Error loading form version with id: ", e);
                formVersion = null;
            }
        } else if (mCode != null) {
            try {
                QueryBuilder<Form> builder = mMessagesSessionManager.getMessagesSession().getFormDao().queryBuilder();
                WhereCondition cond = builder.and(FormDao.Properties.Code.eq(mCode), FormDao.Properties.Active.eq(true));
                // unique() throws when more than one active form shares the code, and the catch
                // below turns that into null.
                Form form = builder.where(cond).unique();
                // Every condition must hold. For example, an active form whose current version is
                // inactive or unsupported yields null.
                if (form != null && form.getCurrentFormVersion() != null && form.getCurrentFormVersion().getActive() && form.getCurrentFormVersion().isSupported()){
                    formVersion = form.getCurrentFormVersion();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error loading form version with code: ", e);
                Analytics.logException(e);
                formVersion = null;
            }
        } else {
            // Reached only when the code constructor was given null. The exception is thrown from
            // the background load, not from the constructor.
            throw new IllegalStateException("Neither the FormVersion id nor the Form code are assigned.");
        }

        return formVersion;
    }

    @Override
    public void deliverResult(FormVersion data) {
        if (data != null) {
            Log.d(LOG_TAG, "Read FormVersion " + data.getUuid() + ".");

            mFormVersion = data;
        } else {
            Log.d(LOG_TAG, "Could not find a matching FormVersion for code: " + mCode);
            mFormVersion = null;
        }

        if (isStarted()) {
            super.deliverResult(mFormVersion);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mFormVersion != null) {
            deliverResult(mFormVersion);
        }

        if (takeContentChanged() || mFormVersion == null) {
            forceLoad();
        }
    }
}

/*
 * Service, both started and bound, that triggers DocumentManager cleanup. Every start purges
 * orphaned documents, and the first start in the process also purges unsent documents missing
 * enhanced images. Binding returns a LocalBinder for in-process access to the service instance.
 */
package com.tordevio.sdk.scanning;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tordevio.sdk.util.inject.InjectingApplication;

import dagger.Lazy;

import javax.inject.Inject;

public class UploadService extends Service {
    @Inject
    protected Lazy<DocumentManager> mDocumentManager;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Static, so it resets only when the process restarts, not when the service is recreated.
     */
    private static boolean mHasPurgedIncompleteDocs = false;

    public class LocalBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }

    @Override
    public void onCreate() {
        // The injection that follows requires the application context to be an
        // InjectingApplication, and it must fill mDocumentManager before onStartCommand uses it.
        super.onCreate();
        ((InjectingApplication) getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We only want to do this once.
        if(!mHasPurgedIncompleteDocs){
            mHasPurgedIncompleteDocs = true;

            // The flag is set before the purge runs, so this purge is not repeated even if it
            // throws.
            mDocumentManager.get().purgeUnsentDocumentsMissingEnhancedImages();
        }
        mDocumentManager.get().purgeOrphanedDocuments();
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}

/*
 * Fills the injectable fields of a PageListActivity from one provider per field. injectMembers
 * rejects a null instance and assigns each field from its provider's get(). The exception is
 * mDocumentPage, which is wrapped with DoubleCheck.lazy so its provider is called only on first
 * use and that result is reused. Each static inject method sets one field the same way, for
 * callers that inject fields one at a time.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.scanning.RescanManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.IRemoteConfig;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import java.util.List;

import javax.inject.Provider;

public final class PageListActivity_MembersInjector implements
                                                    MembersInjector<PageListActivity> {

    private final Provider<IConfig> mConfigProvider;

    private final Provider<Document> mDocumentProvider;

    private final Provider<DocumentPage> mDocumentPageProvider;

    private final Provider<List<Document>> mBatchProvider;

    private final Provider<DocumentManager> mDocumentManagerProvider;

    private final Provider<RescanManager> mRescanManagerProvider;

    private final Provider<IRemoteConfig> mRemoteConfigProvider;

    private final Provider<CaptureManager> mCaptureManagerProvider;

    /**
     * Only stores the providers; none is called until a field is injected.
     */
    public PageListActivity_MembersInjector(
            Provider<IConfig> mConfigProvider,
            Provider<Document> mDocumentProvider,
            Provider<DocumentPage> mDocumentPageProvider,
            Provider<List<Document>> mBatchProvider,
            Provider<DocumentManager> mDocumentManagerProvider,
            Provider<RescanManager> mRescanManagerProvider,
            Provider<IRemoteConfig> mRemoteConfigProvider,
            Provider<CaptureManager> mCaptureManagerProvider) {
        this.mConfigProvider = mConfigProvider;
        this.mDocumentProvider = mDocumentProvider;
        this.mDocumentPageProvider = mDocumentPageProvider;
        this.mBatchProvider = mBatchProvider;
        this.mDocumentManagerProvider = mDocumentManagerProvider;
        this.mRescanManagerProvider = mRescanManagerProvider;
        this.mRemoteConfigProvider = mRemoteConfigProvider;
        this.mCaptureManagerProvider = mCaptureManagerProvider;
    }

    /**
     * Static factory equal to the constructor, taking the providers in the same order.
     */
    public static MembersInjector<PageListActivity> create(
            Provider<IConfig> mConfigProvider,
            Provider<Document> mDocumentProvider,
            Provider<DocumentPage> mDocumentPageProvider,
            Provider<List<Document>> mBatchProvider,
            Provider<DocumentManager> mDocumentManagerProvider,
            Provider<RescanManager> mRescanManagerProvider,
            Provider<IRemoteConfig> mRemoteConfigProvider,
            Provider<CaptureManager> mCaptureManagerProvider) {
        return new PageListActivity_MembersInjector(
                mConfigProvider,
                mDocumentProvider,
                mDocumentPageProvider,
                mBatchProvider,
                mDocumentManagerProvider,
                mRescanManagerProvider,
                mRemoteConfigProvider,
                mCaptureManagerProvider);
    }

    /**
     * Providers are called again on every injection, so whether two activities share a Document or
     * batch list depends only on how each provider is scoped. A null instance throws before any
     * provider is touched.
     */
    @Override
    public void injectMembers(PageListActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mConfig = mConfigProvider.get();
        instance.mDocument = mDocumentProvider.get();
        // The Lazy defers the provider call until the activity first calls get(), and returns the
        // same object on later calls.
        instance.mDocumentPage = DoubleCheck.lazy(mDocumentPageProvider);
        instance.mBatch = mBatchProvider.get();
        instance.mDocumentManager = mDocumentManagerProvider.get();
        instance.mRescanManager = mRescanManagerProvider.get();
        instance.mRemoteConfig = mRemoteConfigProvider.get();
        instance.mCaptureManager = mCaptureManagerProvider.get();
    }

    /**
     * Same assignment as the matching line in injectMembers, so calling it alone gives the same
     * field value as a full injection would.
     */
    public static void injectMConfig(PageListActivity instance, Provider<IConfig> mConfigProvider) {
        instance.mConfig = mConfigProvider.get();
    }

    public static void injectMDocument(
            PageListActivity instance, Provider<Document> mDocumentProvider) {
        instance.mDocument = mDocumentProvider.get();
    }

    /**
     * Wraps the provider rather than calling it, matching injectMembers.
     */
    public static void injectMDocumentPage(
            PageListActivity instance, Provider<DocumentPage> mDocumentPageProvider) {
        instance.mDocumentPage = DoubleCheck.lazy(mDocumentPageProvider);
    }

    /**
     * Calls the provider at once, so the activity holds whatever list the provider returns at
     * injection time.
     */
    public static void injectMBatch(
            PageListActivity instance, Provider<List<Document>> mBatchProvider) {
        instance.mBatch = mBatchProvider.get();
    }

    public static void injectMDocumentManager(
            PageListActivity instance, Provider<DocumentManager> mDocumentManagerProvider) {
        instance.mDocumentManager = mDocumentManagerProvider.get();
    }

    public static void injectMRescanManager(
            PageListActivity instance, Provider<RescanManager> mRescanManagerProvider) {
        instance.mRescanManager = mRescanManagerProvider.get();
    }

    public static void injectMRemoteConfig(
            PageListActivity instance, Provider<IRemoteConfig> mRemoteConfigProvider) {
        instance.mRemoteConfig = mRemoteConfigProvider.get();
    }

    /**
     * The capture manager supplies the capture activity class used by showImageCapture.
     */
    public static void injectMCaptureManager(
            PageListActivity instance, Provider<CaptureManager> mCaptureManagerProvider) {
        instance.mCaptureManager = mCaptureManagerProvider.get();
    }
}

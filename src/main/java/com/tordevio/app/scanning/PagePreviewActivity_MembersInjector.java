/*
 * Fills PagePreviewActivity's three injected fields, the config, the document and the capture
 * manager, from Dagger providers. injectMembers rejects a null activity and then takes a fresh
 * value from each provider on every call. The static inject methods each set a single field from
 * the provider passed in.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PagePreviewActivity_MembersInjector implements MembersInjector<PagePreviewActivity> {
  /**
   * One provider per injected field, kept for every later injection.
   */
  private final Provider<IConfig> mConfigProvider;
  private final Provider<Document> mDocumentProvider;
  private final Provider<CaptureManager> mCaptureManagerProvider;

  public PagePreviewActivity_MembersInjector(Provider<IConfig> mConfigProvider,
      Provider<Document> mDocumentProvider, Provider<CaptureManager> mCaptureManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mDocumentProvider = mDocumentProvider;
    this.mCaptureManagerProvider = mCaptureManagerProvider;
  }

  /**
   * Static factory matching the constructor's arguments.
   */
  public static MembersInjector<PagePreviewActivity> create(Provider<IConfig> mConfigProvider,
      Provider<Document> mDocumentProvider, Provider<CaptureManager> mCaptureManagerProvider) {
    return new PagePreviewActivity_MembersInjector(
        mConfigProvider, mDocumentProvider, mCaptureManagerProvider);
  }

  @Override
  public void injectMembers(final PagePreviewActivity instance) {
    // A null activity fails fast, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mDocument = mDocumentProvider.get();
    instance.mCaptureManager = mCaptureManagerProvider.get();
  }

  public static void injectMConfig(PagePreviewActivity instance,
      Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMDocument(PagePreviewActivity instance,
      Provider<Document> mDocumentProvider) {
    instance.mDocument = mDocumentProvider.get();
  }

  public static void injectMCaptureManager(PagePreviewActivity instance,
      Provider<CaptureManager> mCaptureManagerProvider) {
    instance.mCaptureManager = mCaptureManagerProvider.get();
  }
}

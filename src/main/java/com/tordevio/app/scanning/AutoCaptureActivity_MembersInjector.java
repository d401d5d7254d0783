/*
 * Fills the five injected fields of an AutoCaptureActivity from the providers kept by the
 * constructor or by create. Four fields get a value from their provider at once. The document page
 * field instead gets a Lazy wrapper, so its provider is not asked until the activity first calls
 * get on it.
 */
package com.tordevio.app.scanning;

import com.tordevio.app.analytics.AnalyticsWrapper;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.IRemoteConfig;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class AutoCaptureActivity_MembersInjector implements MembersInjector<AutoCaptureActivity> {
  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;

  private final Provider<DocumentPage> mDocumentPageProvider;

  private final Provider<Document> mDocumentProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  public AutoCaptureActivity_MembersInjector(
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider,
      Provider<DocumentPage> mDocumentPageProvider,
      Provider<Document> mDocumentProvider,
      Provider<IConfig> mConfigProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
    this.mDocumentPageProvider = mDocumentPageProvider;
    this.mDocumentProvider = mDocumentProvider;
    this.mConfigProvider = mConfigProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
  }

  public static MembersInjector<AutoCaptureActivity> create(
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider,
      Provider<DocumentPage> mDocumentPageProvider,
      Provider<Document> mDocumentProvider,
      Provider<IConfig> mConfigProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    return new AutoCaptureActivity_MembersInjector(
        mAnalyticsWrapperProvider,
        mDocumentPageProvider,
        mDocumentProvider,
        mConfigProvider,
        mRemoteConfigProvider);
  }

  @Override
  public void injectMembers(AutoCaptureActivity instance) {
    // Null is refused before any provider or Lazy is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
    // DoubleCheck.lazy asks mDocumentPageProvider at most once, on the first get, and returns that
    // same page on every later get. A second injection makes a new wrapper and so a new lookup.
    instance.mDocumentPage = DoubleCheck.lazy(mDocumentPageProvider);
    instance.mDocument = mDocumentProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mRemoteConfig = mRemoteConfigProvider.get();
  }
}

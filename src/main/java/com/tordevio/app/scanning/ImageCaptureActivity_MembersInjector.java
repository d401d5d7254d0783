/*
 * Supplies an ImageCaptureActivity with its dependencies. The constructor and create store five
 * providers, and injectMembers resolves them into the activity's fields. Four fields get their
 * object right away through get(). mDocumentPage instead receives a Dagger Lazy wrapper, so no
 * DocumentPage is requested while the activity is being injected. The static inject methods set
 * single fields with the same rule for each field.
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

public final class ImageCaptureActivity_MembersInjector implements MembersInjector<ImageCaptureActivity> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<Document> mDocumentProvider;

  private final Provider<DocumentPage> mDocumentPageProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  private final Provider<AnalyticsWrapper> mAnalyticsWrapperProvider;

  /**
   * Stores the providers only; nothing is resolved until injectMembers or one of the static
   * helpers is called.
   */
  public ImageCaptureActivity_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<Document> mDocumentProvider,
      Provider<DocumentPage> mDocumentPageProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mDocumentProvider = mDocumentProvider;
    this.mDocumentPageProvider = mDocumentPageProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
    this.mAnalyticsWrapperProvider = mAnalyticsWrapperProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<ImageCaptureActivity> create(
      Provider<IConfig> mConfigProvider,
      Provider<Document> mDocumentProvider,
      Provider<DocumentPage> mDocumentPageProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider,
      Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    return new ImageCaptureActivity_MembersInjector(
        mConfigProvider,
        mDocumentProvider,
        mDocumentPageProvider,
        mRemoteConfigProvider,
        mAnalyticsWrapperProvider);
  }

  /**
   * Rejects a null instance before touching any provider.
   */
  @Override
  public void injectMembers(ImageCaptureActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mDocument = mDocumentProvider.get();
    // DoubleCheck.lazy defers the provider's get() until the activity first calls get() on the
    // Lazy, then caches that result, so every later call on the same Lazy returns the same page.
    instance.mDocumentPage = DoubleCheck.lazy(mDocumentPageProvider);
    instance.mRemoteConfig = mRemoteConfigProvider.get();
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }

  public static void injectMConfig(
      ImageCaptureActivity instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMDocument(
      ImageCaptureActivity instance, Provider<Document> mDocumentProvider) {
    instance.mDocument = mDocumentProvider.get();
  }

  /**
   * Uses the same lazy wrapping as injectMembers, so injecting this field alone also creates no
   * DocumentPage yet.
   */
  public static void injectMDocumentPage(
      ImageCaptureActivity instance, Provider<DocumentPage> mDocumentPageProvider) {
    instance.mDocumentPage = DoubleCheck.lazy(mDocumentPageProvider);
  }

  public static void injectMRemoteConfig(
      ImageCaptureActivity instance, Provider<IRemoteConfig> mRemoteConfigProvider) {
    instance.mRemoteConfig = mRemoteConfigProvider.get();
  }

  public static void injectMAnalyticsWrapper(
      ImageCaptureActivity instance, Provider<AnalyticsWrapper> mAnalyticsWrapperProvider) {
    instance.mAnalyticsWrapper = mAnalyticsWrapperProvider.get();
  }
}

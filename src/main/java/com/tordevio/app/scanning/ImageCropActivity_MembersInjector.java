/*
 * Supplies an ImageCropActivity with the three dependencies finishCrop and handleComplete rely on.
 * The constructor and create only store the providers. injectMembers checks the instance for null
 * and then resolves all three providers at once, with no lazy wrapping. The static inject methods
 * set one field each in the same way.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageCropActivity_MembersInjector implements MembersInjector<ImageCropActivity> {
  private final Provider<Document> mDocumentProvider;

  private final Provider<DocumentManager> mDocumentManagerProvider;

  private final Provider<IRemoteConfig> mRemoteConfigProvider;

  /**
   * Stores the providers; none is called until injection.
   */
  public ImageCropActivity_MembersInjector(
      Provider<Document> mDocumentProvider,
      Provider<DocumentManager> mDocumentManagerProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    this.mDocumentProvider = mDocumentProvider;
    this.mDocumentManagerProvider = mDocumentManagerProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
  }

  /**
   * Static factory with the constructor's parameter order.
   */
  public static MembersInjector<ImageCropActivity> create(
      Provider<Document> mDocumentProvider,
      Provider<DocumentManager> mDocumentManagerProvider,
      Provider<IRemoteConfig> mRemoteConfigProvider) {
    return new ImageCropActivity_MembersInjector(
        mDocumentProvider, mDocumentManagerProvider, mRemoteConfigProvider);
  }

  /**
   * A null instance is rejected before any provider is resolved, so no field is half-set.
   */
  @Override
  public void injectMembers(ImageCropActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDocument = mDocumentProvider.get();
    instance.mDocumentManager = mDocumentManagerProvider.get();
    instance.mRemoteConfig = mRemoteConfigProvider.get();
  }

  public static void injectMDocument(
      ImageCropActivity instance, Provider<Document> mDocumentProvider) {
    instance.mDocument = mDocumentProvider.get();
  }

  public static void injectMDocumentManager(
      ImageCropActivity instance, Provider<DocumentManager> mDocumentManagerProvider) {
    instance.mDocumentManager = mDocumentManagerProvider.get();
  }

  /**
   * Calls get() immediately, so the activity holds one remote-config object fixed at injection
   * time.
   */
  public static void injectMRemoteConfig(
      ImageCropActivity instance, Provider<IRemoteConfig> mRemoteConfigProvider) {
    instance.mRemoteConfig = mRemoteConfigProvider.get();
  }
}

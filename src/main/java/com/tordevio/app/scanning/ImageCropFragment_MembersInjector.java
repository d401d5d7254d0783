/*
 * Fills the three injected fields of an ImageCropFragment from their providers. injectMembers sets
 * all three in one call and rejects a null fragment, while each static inject method sets a single
 * field. create is a factory for the same constructor.
 */
package com.tordevio.app.scanning;

import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageCropFragment_MembersInjector implements MembersInjector<ImageCropFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<Document> mDocumentProvider;

  private final Provider<CaptureManager> mCaptureManagerProvider;

  public ImageCropFragment_MembersInjector(Provider<IConfig> mConfigProvider, Provider<Document> mDocumentProvider, Provider<CaptureManager> mCaptureManagerProvider) {  
    this.mConfigProvider = mConfigProvider;
    this.mDocumentProvider = mDocumentProvider;
    this.mCaptureManagerProvider = mCaptureManagerProvider;
  }

  public static MembersInjector<ImageCropFragment> create(Provider<IConfig> mConfigProvider, Provider<Document> mDocumentProvider, Provider<CaptureManager> mCaptureManagerProvider) {  
      return new ImageCropFragment_MembersInjector(mConfigProvider, mDocumentProvider, mCaptureManagerProvider);
  }

  @Override
  public void injectMembers(ImageCropFragment instance) {  
    // Fails at once with a clear message rather than with a bare NullPointerException on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, so the provider's scoping decides whether
    // fragments share an instance.
    instance.mConfig = mConfigProvider.get();
    instance.mDocument = mDocumentProvider.get();
    instance.mCaptureManager = mCaptureManagerProvider.get();
  }

  public static void injectMConfig(ImageCropFragment instance, Provider<IConfig> mConfigProvider) {  
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMDocument(ImageCropFragment instance, Provider<Document> mDocumentProvider) {  
    instance.mDocument = mDocumentProvider.get();
  }

  public static void injectMCaptureManager(ImageCropFragment instance, Provider<CaptureManager> mCaptureManagerProvider) {  
    instance.mCaptureManager = mCaptureManagerProvider.get();
  }
}

/*
 * Puts the config into a VideoEnabledWebChromeClient from a provider.
 */
package com.tordevio.app.web;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoEnabledWebChromeClient_MembersInjector implements MembersInjector<VideoEnabledWebChromeClient> {
  private final Provider<IConfig> mConfigProvider;

  public VideoEnabledWebChromeClient_MembersInjector(
      Provider<IConfig> mConfigProvider) {
    this.mConfigProvider = mConfigProvider;
  }

  public static MembersInjector<VideoEnabledWebChromeClient> create(
      Provider<IConfig> mConfigProvider) {
    return new VideoEnabledWebChromeClient_MembersInjector(mConfigProvider);
  }

  @Override
  public void injectMembers(VideoEnabledWebChromeClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The client logs with this config's tag in onShowCustomView and onHideCustomView, so the
    // field must be set before the WebView calls either. It is written directly, so it must stay
    // visible to this package.
    instance.mConfig = mConfigProvider.get();
  }
}

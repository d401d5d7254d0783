package com.tordevio.app.web;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.inject.InjectingApplication;

import javax.inject.Inject;

/**
 * A WebChromeClient that plays a page's video full screen: the video's view replaces the
 * screen's web content in the video placeholder until the page or the back key ends it.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
  @Inject
  protected IConfig mConfig;

  protected View mActivityNonVideoView;
  protected ViewGroup mActivityVideoView;
  protected View mVideoViewContainer;
  protected CustomViewCallback mVideoViewCallback;
  protected boolean mIsVideoFullscreen = false;

  /**
   * @param activityNonVideoView the view holding the web content, hidden while a video plays
   * @param activityVideoView    the placeholder the video's view is shown in
   */
  public VideoEnabledWebChromeClient(Activity activity, View activityNonVideoView, ViewGroup activityVideoView) {
    ((InjectingApplication) activity.getApplicationContext()).getAppComponent().inject(this);
    mActivityNonVideoView = activityNonVideoView;
    mActivityVideoView = activityVideoView;
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    Log.d(mConfig.getTag(), "onShowCustomView()");
    if (mIsVideoFullscreen) {
      // Only one video is shown at a time; the new one is refused.
      callback.onCustomViewHidden();
      return;
    }
    mIsVideoFullscreen = true;
    mVideoViewContainer = view;
    mVideoViewCallback = callback;

    mActivityNonVideoView.setVisibility(View.INVISIBLE);
    mActivityVideoView.addView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mActivityVideoView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onHideCustomView() {
    Log.d(mConfig.getTag(), "onHideCustomView()");
    if (!mIsVideoFullscreen) {
      return;
    }
    mActivityVideoView.setVisibility(View.GONE);
    mActivityVideoView.removeView(mVideoViewContainer);
    mActivityNonVideoView.setVisibility(View.VISIBLE);

    CustomViewCallback callback = mVideoViewCallback;
    mIsVideoFullscreen = false;
    mVideoViewContainer = null;
    mVideoViewCallback = null;
    if (callback != null) {
      callback.onCustomViewHidden();
    }
  }

  /**
   * Ends a full-screen video. Returns true when one was playing, so the back key is used up.
   */
  public boolean onBackPressed() {
    if (mIsVideoFullscreen) {
      onHideCustomView();
      return true;
    }
    return false;
  }
}

package com.tordevio.app.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.tordevio.sdk.util.inject.InjectingApplication;

import java.util.Locale;
import java.util.Map;

/**
 * Handles the downloads a web page starts. A file of one of the given types is saved to the
 * Downloads folder through the DownloadManager, with the page's cookies and, for a file on the
 * screen's own site, the screen's headers (so an authenticated page's file downloads with the same
 * sign-in). Any other file is handed to an app that can open its URL.
 */
public class BrowserDownloadListener implements DownloadListener {
  private static final String LOG_TAG = BrowserDownloadListener.class.getName();

  /**
   * A kind of file to download: a name for the user, its MIME type and its file extension.
   */
  public static class DownloadType {
    public final String name;
    public final String mimeType;
    public final String extension;

    public DownloadType(String name, String mimeType, String extension) {
      this.name = name;
      this.mimeType = mimeType;
      this.extension = extension;
    }

    /**
     * Matches by MIME type, or by the extension of the file name when the server sent a generic
     * type.
     */
    public boolean matches(String mimetype, String fileName) {
      if (mimetype != null && mimetype.toLowerCase(Locale.US).startsWith(mimeType)) {
        return true;
      }
      return fileName != null && fileName.toLowerCase(Locale.US).endsWith("." + extension);
    }
  }

  protected final DownloadType[] mDownloadTypes;
  protected final Activity mActivity;
  protected final Map<String, String> mHeaders;
  protected final Uri mHeadersSite;

  /**
   * The headers belong to the screen's URL: they go only with files of the same scheme and host.
   */
  public BrowserDownloadListener(DownloadType[] downloadTypes, Activity activity, Map<String, String> headers, String url) {
    ((InjectingApplication) activity.getApplicationContext()).getAppComponent().inject(this);
    mDownloadTypes = downloadTypes;
    mActivity = activity;
    mHeaders = headers;
    mHeadersSite = url == null ? null : Uri.parse(url);
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                              long contentLength) {
    Log.d(LOG_TAG, "onDownloadStart(): " + url + ", " + mimetype);
    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

    for (DownloadType type : mDownloadTypes) {
      if (type.matches(mimetype, fileName)) {
        download(url, userAgent, type, fileName);
        return;
      }
    }

    try {
      mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException e) {
      Log.w(LOG_TAG, "No app can open " + url);
    }
  }

  protected void download(String url, String userAgent, DownloadType type, String fileName) {
    if (!fileName.toLowerCase(Locale.US).endsWith("." + type.extension)) {
      fileName = fileName + "." + type.extension;
    }

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setMimeType(type.mimeType);
    request.setTitle(fileName);
    request.setDescription(type.name);
    request.addRequestHeader("User-Agent", userAgent);
    String cookies = CookieManager.getInstance().getCookie(url);
    if (cookies != null) {
      request.addRequestHeader("Cookie", cookies);
    }
    Uri site = Uri.parse(url);
    if (mHeaders != null && mHeadersSite.getScheme().equalsIgnoreCase(site.getScheme())
        && mHeadersSite.getEncodedAuthority().equalsIgnoreCase(site.getEncodedAuthority())) {
      for (Map.Entry<String, String> header : mHeaders.entrySet()) {
        request.addRequestHeader(header.getKey(), header.getValue());
      }
    }
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

    DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
    downloadManager.enqueue(request);
  }
}

/*
 * Supplies the runtime settings the library reads: server base URLs, client key, device, app and
 * OS identity, locale, screen density, several delay values and the androidx WorkManager
 * constraints for background work requests.
 */
package com.tordevio.sdk.util;

import androidx.work.Constraints;

import java.util.Locale;

public interface IConfig {
  String getBaseUrl();
  String getDriveAxleBaseUrl();
  String getClientKey();
  String getDeviceId();
  String getDeviceVersion();
  String getDeviceName();
  String getTag();
  String getAppName();
  String getAppVersion();
  String getOsVersion();
  boolean isDriveAxle();
  boolean deleteLocalImages();
  Locale getLocale();
  int getNetworkErrorDelay();
  int getSentDocumentDetailDelay();
  int getPendingDocumentNotificationDelay();
  String getDensity();

  String getManagedDeviceId();
  Constraints getWorkRequestConstraints();

  boolean isSentDocNotificationEnabled();
}

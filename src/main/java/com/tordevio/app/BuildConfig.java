package com.tordevio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tmctrans.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "client";
  public static final int VERSION_CODE = 35867;
  public static final String VERSION_NAME = "1.59.2";
  // Field from build type: release
  public static final String CATAPULT_URI = null;
  // Field from build type: release
  public static final String CATAPULT_API_TOKEN = null;
  // Field from the external build file
  public static final String BRANCH = "UNKNOWN";
  // Field from the external build file
  public static final String COMMIT = "b528cc172fdb7f9a9c2746b683261119bada0f3d";
}

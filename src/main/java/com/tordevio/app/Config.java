/*
 * Implements IConfig by serving static fields that Application.onCreate and checkRestrictions fill
 * through the static setters, together with fixed constants. Because the fields are static, every
 * Config instance sees the same values. A getter called before those setters run returns the "?"
 * placeholder, or null for the two URLs and the managed device id.
 */
package com.tordevio.app;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import com.tordevio.sdk.util.IConfig;

import java.util.Collections;
import java.util.Locale;

public class Config implements IConfig {

    protected static String sBaseUrl;
    protected static String sDriveAxleBaseUrl;
    /**
     * The "?" placeholders remain whenever the matching setter never runs, for example when an
     * earlier call in onCreate's try block throws.
     */
    protected static String sClientKey = "?";
    protected static String sDeviceId = "?";
    protected static String sDeviceVersion = "?";
    protected static String sAppName = "?";
    protected static String sAppVersion = "?";
    protected static String sDeviceName = "?";
    protected static String sOsVersion = "?";
    protected static String sDensity = "?";
    /**
     * Stays null unless managed restrictions supply a non-empty value, and it is reset to null
     * when they stop doing so.
     */
    protected static String sManagedDeviceId;
    protected IConfig mConfig;
    private static final String DRIVEAXLE_CLIENT_KEY = "driveaxle";

    @Override
    public String getBaseUrl() {
        return sBaseUrl;
    }

    @Override
    public String getDriveAxleBaseUrl() {
        return sDriveAxleBaseUrl;
    }

    @Override
    public String getClientKey() {
        return sClientKey;
    }

    public static void setDeviceId(String id) {
        sDeviceId = id;
    }

    public static void setDeviceVersion(String version) {
        sDeviceVersion = version;
    }

    public static void setAppName(String name) {
        sAppName = name;
    }

    public static void setAppVersion(String version) {
        sAppVersion = version;
    }

    public static void setDeviceName(String name) {
        sDeviceName = name;
    }

    public static void setOsVersion(String version) {
        sOsVersion = version;
    }

    public static void setDensity(String density) {
        sDensity = density;
    }

    public static void setClientKey(String key) {
        sClientKey = key;
    }

    public static void setManagedDeviceId(String id) {
        sManagedDeviceId = id;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static void setDriveAxleBaseUrl(String driveAxleBaseUrl){
        sDriveAxleBaseUrl = driveAxleBaseUrl;
    }

    @Override
    public boolean deleteLocalImages() {
        return true;
    }

    @Override
    public String getDeviceId() {
        return sDeviceId;
    }

    @Override
    public String getDeviceVersion() {
        return sDeviceVersion;
    }

    @Override
    public String getAppName() {
        return sAppName;
    }

    @Override
    public String getAppVersion() {
        return sAppVersion;
    }

    @Override
    public String getDeviceName() {
        return sDeviceName;
    }

    @Override
    public String getOsVersion() {
        return sOsVersion;
    }

    @Override
    public String getDensity() {
        return sDensity;
    }

    @Override
    public String getManagedDeviceId() {
        return sManagedDeviceId;
    }

    @Override
    public boolean isDriveAxle() {
        // True only when the client key equals DRIVEAXLE_CLIENT_KEY exactly, case-sensitively, so
        // the build's client_key resource decides this mode.
        return DRIVEAXLE_CLIENT_KEY.equals(getClientKey());
    }

    @Override
    public int getNetworkErrorDelay() {
        return 30000;
    }

    @Override
    public boolean isSentDocNotificationEnabled() {
        return true;
    }

    @Override
    public int getPendingDocumentNotificationDelay() {
        return 3600;
    }

    @Override
    public int getSentDocumentDetailDelay() {
        return 10000;
    }

    @Override
    public String getTag() {
        return "eleos-mobile";
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public Constraints getWorkRequestConstraints() {
        // Work needs a connected network and nothing else: no charging, idle, battery-not-low or
        // storage-not-low requirement. The two -1 values are the content-trigger delays, and the
        // content URI trigger set is empty.
        return new Constraints(
                NetworkType.CONNECTED,
                false,
                false,
                false,
                false,
                -1,
                -1,
                Collections.emptySet());
    }
}

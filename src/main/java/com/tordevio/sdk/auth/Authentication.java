/*
 * Holds the server's response to a user signing in, mapped from JSON by Gson as the
 * @SerializedName keys show, and exposes it mostly through plain getters and setters. A few
 * methods derive answers instead: getFlattenedMenu walks the nested menu breadth-first, the
 * in-motion override message and remote logging settings are created on demand, and the OpenCab
 * lookups search the configured provider and consumer profiles by contract. The telematics fields
 * decide shouldLogoutGeotab and excludeHOS, and the DriveAxle sub-session decides
 * isDriveAxleAuthenticated.
 */
package com.tordevio.sdk.auth;

import android.content.ContentProvider;

import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.DashboardItem;
import com.tordevio.sdk.util.IconSet;
import com.tordevio.sdk.util.RemoteLogging;
import com.tordevio.sdk.util.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.TreeTraverser;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The response from a user authenticating.
 */
@SuppressWarnings("unused")
public class Authentication {
    /**
     * Each new instance starts with a fresh random UUID string, so the ID stays the same across
     * runs only if setDeviceId or a later assignment carries a stored value forward.
     */
    protected String deviceId = UUID.randomUUID().toString();

    /**
     * Non-null only when the user also holds a DriveAxle session; isDriveAxleAuthenticated tests
     * exactly this reference.
     */
    protected DriveAxleAuthentication driveAxleAuthentication;
    protected String username;
    protected String token;
    protected JsonObject custom;
    protected List<Action> menu;

    protected List<DashboardItem> dashboard;

    /**
     * Read from the key android_in_motion_settings and may be absent; the override-message getter
     * then returns null, and the setter creates the object.
     */
    @SerializedName("android_in_motion_settings")
    protected InMotionSettings mInMotionSettings;

    /**
     * Primitive, so it reads 0 when nothing sets it.
     */
    protected float inMotionSpeedThreshold;

    protected String inMotionLockMessage;

    protected String webToken;

    /**
     * Primitive as well, so it defaults to 0 when nothing sets it.
     */
    protected int androidInMotionSampleWindow;

    protected IconSet logo;

    protected RemoteLogging remoteLogging;

    protected Theme theme;

    @SerializedName("explore_here_credentials")
    protected HereCredentials hereCredentials;

    @SerializedName("genius_scan_credentials")
    protected GeniusScanCredentials geniusScanCredentials;

    protected Telematics telematics;

    protected String customSettingsFormCode;

    protected String privacyPolicyUrl;

    protected Bypass bypass;

    protected String installId;

    protected OpenCabConfiguration opencabConfiguration;

    @SerializedName("disallow_metered_map_downloads")
    protected boolean disallowMeteredMapDownloads;

    protected String userHash;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public JsonObject getCustom() {
        return this.custom;
    }

    public void setCustom(JsonObject custom) {
        this.custom = custom;
    }

    public void setMenu(List<Action> menu) {
        this.menu = menu;
    }

    public List<Action> getMenu() {
        return this.menu;
    }

    public void setDashboard(List<DashboardItem> dashboard) {
        this.dashboard = dashboard;
    }

    public List<DashboardItem> getDashboard() {
        return this.dashboard;
    }

    /**
     * Get the sub-levels of the menu as a flattened Iterable.
     */
    public FluentIterable<Action> getFlattenedMenu() {
        // Children come straight from each Action's item list, so the tree is only as deep as the
        // nested menus.
        TreeTraverser<Action> traverser = new TreeTraverser<Action>() {
            @Override
            public Iterable<Action> children(Action root) {
                // A null item list makes the node a leaf rather than failing the traversal.
                if (root.getItems() != null) {
                    return root.getItems();
                } else {
                    return new ArrayList<>();
                }
            }
        };
        // A synthetic root holds the top-level menu so the traversal starts from one node.
        // Breadth-first traversal yields the root first, so the result begins with this empty
        // Action. For example, a menu of A (holding A1) and B comes out as root, A, B, A1.
        Action topLevel = new Action();
        topLevel.setItems(menu);
        return traverser.breadthFirstTraversal(topLevel);
    }

    /**
     * @return A unique ID for the device.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DriveAxleAuthentication getDriveAxleAuthentication() {
        return this.driveAxleAuthentication;
    }

    public void setDriveAxleAuthentication(DriveAxleAuthentication driveAxleAuthentication) {
        this.driveAxleAuthentication = driveAxleAuthentication;
    }

    public boolean isDriveAxleAuthenticated() {
        return this.driveAxleAuthentication != null;
    }

    public float getInMotionSpeedThreshold() {
        return this.inMotionSpeedThreshold;
    }

    public void setInMotionSpeedThreshold(float inMotionSpeedThreshold) {
        this.inMotionSpeedThreshold = inMotionSpeedThreshold;
    }

    public String getInMotionLockMessage() {
        return inMotionLockMessage;
    }

    public void setInMotionLockMessage(String inMotionLockMessage) {
        this.inMotionLockMessage = inMotionLockMessage;
    }

    public String getInMotionOverrideMessage() {
        // Returns null both when the settings object is missing and when its message is unset.
        return mInMotionSettings != null ? mInMotionSettings.overrideMessage : null;
    }

    public void setInMotionOverrideMessage(String overrideMessage) {
        // Created lazily so that a message can be set even when the response carried no in-motion
        // settings.
        if (mInMotionSettings == null) {
            mInMotionSettings = new InMotionSettings();
        }

        mInMotionSettings.overrideMessage = overrideMessage;
    }

    public String getWebToken() {
        return webToken;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    public int getAndroidInMotionSampleWindow() {
        return androidInMotionSampleWindow;
    }

    public IconSet getLogo() {
        return logo;
    }

    public void setCustomSettingsFormCode(String customSettingsFormCode) {
        this.customSettingsFormCode = customSettingsFormCode;
    }

    public String getCustomSettingsFormCode() {
        return customSettingsFormCode;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public RemoteLogging getRemoteLogging() {
        // If the remote-logging settings are missing, they fall back to an instance built with all
        // three flags false. That instance is cached in the field, so later calls return the same
        // object.
        if (remoteLogging == null) {
            remoteLogging = new RemoteLogging(false, false, false);
        }
        return remoteLogging;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return this.theme;
    }

    public HereCredentials getHereCredentials() {
        return hereCredentials;
    }

    public void setHereCredentials(HereCredentials hereCredentials) {
        this.hereCredentials = hereCredentials;
    }

    public GeniusScanCredentials getGeniusScanCredentials() {
        return geniusScanCredentials;
    }

    public void setGeniusScanCredentials(GeniusScanCredentials geniusScanCredentials) {
        this.geniusScanCredentials = geniusScanCredentials;
    }

    public Telematics getTelematics() {
        return telematics;
    }

    public void setTelematics(Telematics telematics) {
        this.telematics = telematics;
    }

    public boolean shouldLogoutGeotab() {
        // True only when telematics exists and both logout URLs pass Strings.isValid; one valid
        // URL alone is not enough.
        return telematics != null
                && Strings.isValid(telematics.logoutUrlWithCredentials)
                && Strings.isValid(telematics.logoutUrlWithoutCredentials);
    }

    public Bypass getBypass() {
        return bypass;
    }

    public OpenCabConfiguration getOpenCabConfiguration() {
        return this.opencabConfiguration;
    }

    public boolean excludeHOS() {
        // True only when telematics supplies a valid hoursOfServiceJavascript; a missing
        // telematics object gives false.
        return telematics != null && Strings.isValid(telematics.hoursOfServiceJavascript);
    }

    /**
     * Returns the first provider whose contract equals contractId. It returns null when none match
     * or when the configuration or its provider list is missing. contractId must be non-null
     * because it is the receiver of equals.
     */
    public OpenCabProfile getOpenCabProviderProfile(String contractId) {
        if (opencabConfiguration != null && opencabConfiguration.providers != null) {
            for (OpenCabProfile profile : opencabConfiguration.providers) {
                if (contractId.equals(profile.contract)) {
                    return profile;
                }
            }
        }

        return null;
    }

    public void setOpencabConfiguration(OpenCabConfiguration opencabConfiguration) {
        this.opencabConfiguration = opencabConfiguration;
    }

    public OpenCabProfile getOpenCabConsumerProfile(String contractId, ContentProvider contentProvider) {
        if (opencabConfiguration != null && opencabConfiguration.consumers != null) {
            for (OpenCabProfile profile : opencabConfiguration.consumers) {
                // Both the contract and the package of the provider's current caller must match,
                // and the first such consumer is returned.
                if (contractId.equals(profile.contract)
                        && contentProvider.getCallingPackage().equals(profile.packageName)) {
                    return profile;
                }
            }
        }

        return null;
    }

    public List<OpenCabProfile> getOpenCabConsumerProfiles(String contractId) {
        if (opencabConfiguration != null && opencabConfiguration.consumers != null) {
            // Returns a possibly empty list when a consumer list exists, but null when the
            // configuration or the list is missing, so callers must check for both.
            return opencabConfiguration.consumers.stream().filter(profile -> contractId.equals(profile.contract)).collect(Collectors.toList());
        }

        return null;
    }

    public boolean isDisallowMeteredMapDownloads() {
        return disallowMeteredMapDownloads;
    }

    public String getUserHash() {
        return userHash;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public String getInstallId() {
        return installId;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of the fields. Nested objects print through their own toString;
        // for example, DriveAxleAuthentication shows only its name and email.
        return "Authentication{" +
                "deviceId='" + deviceId + '\'' +
                ", driveAxleAuthentication=" + driveAxleAuthentication +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", custom=" + custom +
                ", menu=" + menu +
                ", dashboard=" + dashboard +
                ", inMotionSpeedThreshold=" + inMotionSpeedThreshold +
                ", inMotionLockMessage='" + inMotionLockMessage + '\'' +
                ", webToken='" + webToken + '\'' +
                ", androidInMotionSampleWindow=" + androidInMotionSampleWindow +
                ", logo=" + logo +
                ", remoteLogging=" + remoteLogging +
                ", theme=" + theme +
                ", hereCredentials=" + hereCredentials +
                ", mInMotionSettings=" + mInMotionSettings +
                ", telematics=" + telematics +
                ", customSettingsFormCode='" + customSettingsFormCode + '\'' +
                ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
                ", bypass=" + bypass +
                ", opencabConfiguration=" + this.opencabConfiguration +
                ", disallowMeteredMapDownloads=" + disallowMeteredMapDownloads +
                ", userHash=" + userHash +
                '}';
    }
}

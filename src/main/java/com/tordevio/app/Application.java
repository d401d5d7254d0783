/*
 * Acts as the process-wide application object. On creation it registers lifecycle callbacks, the
 * default event bus and several broadcast receivers, fills the static Config fields, creates two
 * notification channels and removes stale session database folders. It also holds in-memory state
 * that screens share: the current scanning Document, a batch list, the last load id and the
 * navigation destination. That state lasts only as long as the process. The identity is persisted
 * through Prefs, and each of the three auth-success events is routed to setAuthentication, which
 * stores it and re-tunes logback levels. getDatabasePath and clearUserSessions both depend on the
 * session UUID held in Prefs: the first places SDK databases in a folder named after it, and the
 * second deletes folders for any other UUID.
 */
package com.tordevio.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.qos.logback.classic.Level;

import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.bottomsheet.FetchActionRequestEvent;
import com.tordevio.app.geotab.HOSService;
import com.tordevio.app.geotab.ZonarReceiver;
import com.tordevio.app.inmotion.InMotionDetectorReferenceImpl;
import com.tordevio.app.login.Installation;
import com.tordevio.app.navigation.NavigationRecorder;
import com.tordevio.app.scanning.DocumentPropertiesActivity;
import com.tordevio.app.scanning.PageListActivity;
import com.tordevio.sdk.auth.Authentication;
import com.tordevio.sdk.auth.HereCredentials;
import com.tordevio.sdk.auth.event.DriveAxleAuthSucceededEvent;
import com.tordevio.sdk.auth.event.DriveAxleVerifySucceededEvent;
import com.tordevio.sdk.auth.event.LoginSucceededEvent;
import com.tordevio.sdk.loads.Stop;
import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.util.RemoteLogging;
import com.tordevio.sdk.util.Strings;
import com.tordevio.sdk.util.inject.InjectingApplication;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Application extends InjectingApplication implements android.app.Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = Application.class.getName();
    /**
     * Marks SDK-owned databases. getDatabasePath matches it with contains, but clearUserSessions
     * matches with startsWith, so a file is only swept from the old flat location if its name
     * begins with this prefix.
     */
    private static final String APP_DB_PREFIX = "com.tordevio.sdk";
    public static final String LOG_KEY_INMOTION = "INMOTION - ";
    public static final String LOG_KEY_DOCUMENT_UPLOAD = "DOCUMENT-UPLOAD - ";

    public static final int ALL_CONVERSATIONS_LOADER_ID = 1;
    public static final int ONE_CONVERSATION_LOADER_ID = 2;
    public static final int NEW_CONVO_FORM_VERSIONS_LOADER_ID = 3;
    public static final int FORM_VERSION_LOADER_ID = 4;
    public static final int CONTACTS_LOADER_ID = 5;
    public static final int DASHBOARD_LOADS_LOADER_ID = 6;
    public static final int DASHBOARD_CONVERSATIONS_LOADER_ID = 7;
    public static final int DASHBOARD_NEWS_LOADER_ID = 8;
    public static final int VIDEO_LIBRARY_LOADER_ID = 9;
    public static final int SCREEN_LOADER_ID = 10;
    public static final int LOAD_LOADER_ID = 11;
    public static final int RESCAN_LOADER_ID = 12;
    public static final int TODO_COMPLETIONS_LOADER_ID = 13;
    public static final int VIDEO_LOADER_ID = 14;
    public static final int DASHBOARD_TODO_LOADER_ID = 15;
    /**
     * Reuses the value 15, so this id and the dashboard to-do id share one loader slot within the
     * same LoaderManager.
     */
    public static final int TODO_LOADER_ID = DASHBOARD_TODO_LOADER_ID;
    public static final int PAYROLL_LOADER_ID = 16;
    public static final int DASHBOARD_TRUCK_LOADER_ID = 17;
    public static final int DASHBOARD_NEWS_DETAIL_LOADER_ID = 18;
    public static final int ROUTE_PREFERENCE_LOADER_ID = 19;

    public static final String CHANNEL_ID = "Notifications Channel";
    public static final String CHANNEL_ID_LOW = "Notifications Channel (Low)";

    protected String mLastLoadId;
    /**
     * Stays null until createBatch is called, and clearBatch returns it to null, so callers of
     * getBatch must handle null.
     */
    protected List<Document> mBatch;
    protected Document mCurrentDocument;
    protected NavigationRecorder mNavigationRecorder;
    protected SessionEventListener mSessionEventListener;
    /**
     * A non-null value means navigation is active; isNavigating compares stops against this
     * field's coordinates.
     */
    protected Stop mNavigationDestination;
    public static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1001;
    public static final int MY_PERMISSIONS_REQUEST_COARSE_LOCATION = 1002;

    /**
     * Assigned in onCreate rather than at declaration; setCurrentDocument logs through it.
     */
    private Logger LOG;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate()");

        // Registering this object makes onActivityCreated run for every activity of the app.
        registerActivityLifecycleCallbacks(this);
        mSessionEventListener = new SessionEventListener(this);

        mNavigationRecorder = new NavigationRecorder();

        // Registers with the default bus so the onEvent methods receive auth events; getEventBus
        // and setNavigationDestination use the same default bus.
        getEventBus().register(this);

        registerReceiver(new NetworkStateReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // This is to intercept events from Zonar devices
        BroadcastReceiver receiver = new ZonarReceiver();
        // One receiver object is registered for both driver actions from the in-cab device. It is
        // exported so that broadcasts from another app can reach it.
        registerReceiver(receiver, new IntentFilter("com.zonarsystems.twenty20.driver.intent.action.DRIVER_LOGOUT"),
                Context.RECEIVER_EXPORTED);
        registerReceiver(receiver, new IntentFilter("com.zonarsystems.twenty20.driver.intent.action.SWITCH_ACTIVE_DRIVER"),
                Context.RECEIVER_EXPORTED);

        // This is to intercept events from Managed Device
        IntentFilter restrictionsIntent = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        // Re-reads the managed restrictions whenever the device admin changes them, so Config's
        // managed device id follows those changes.
        BroadcastReceiver restrictionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkRestrictions();
            }
        };
        registerReceiver(restrictionsReceiver, restrictionsIntent);

        // This is to intercept logout intents from other applications
        registerReceiver(new IdentityChangedReceiver(), new IntentFilter("com.opencabstandard.ACTION_DRIVER_LOGOUT"), Context.RECEIVER_EXPORTED);

        LOG = LoggerFactory.getLogger(Application.class);

        // Runs once at startup as well, because the broadcast only reports changes made after
        // registration.
        checkRestrictions();
        createNotificationChannel();

        Analytics.init(this);
        // Restores the analytics user id from the persisted identity, so events after a restart
        // are attributed without a new login.
        if (Prefs.hasIdentity(this)) {
            Analytics.setUserId(Prefs.getIdentity(this).getUsername());
        }
        Log.d(LOG_TAG, "Install ID: " + Installation.id(this));

        // Any failure here, such as getPackageInfo throwing, is only logged. The setters after the
        // failing call are skipped, which leaves their Config fields at the "?" defaults or null.
        try {
            Config.setDeviceVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            // A fresh random UUID is generated on every process start, so this id differs across
            // restarts.
            Config.setDeviceId(UUID.randomUUID().toString());
            Config.setAppName(getString(R.string.app_name));
            Config.setAppVersion(getString(R.string.version_name));
            // Joins the brand and model with a single space.
            Config.setDeviceName(Build.BRAND + " " + Build.MODEL);
            Config.setOsVersion("Android " + Build.VERSION.RELEASE);
            Config.setDensity(String.valueOf(getResources().getDisplayMetrics().density));
            Config.setClientKey(getString(R.string.client_key));
            Config.setBaseUrl(getString(R.string.squid_url));
            Config.setDriveAxleBaseUrl(getString(R.string.driveaxle_url));
        } catch (Throwable t) {
            Log.e(LOG_TAG, t.getMessage());
        }

        // Runs last, after the identity and session UUID in Prefs can be read, because its
        // deletion rules depend on both.
        clearUserSessions();
    }

    /**
     * Sets Config's managed device id only when the restrictions bundle holds a non-empty
     * "managedDeviceId". A missing bundle, a missing key, a null value or an empty string each
     * reset it to null.
     */
    private void checkRestrictions() {
        RestrictionsManager manager = (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle restrictions = manager.getApplicationRestrictions();
        if (restrictions != null && restrictions.containsKey("managedDeviceId")) {
            String managedDeviceId = restrictions.getString("managedDeviceId");
            if (managedDeviceId != null && managedDeviceId.length() > 0) {
                Log.i(LOG_TAG, "Found managedDeviceId: " + managedDeviceId);
                Config.setManagedDeviceId(managedDeviceId);
            } else {
                Config.setManagedDeviceId(null);
                Log.d(LOG_TAG, "Managed device id is null");
            }
        } else {
            Config.setManagedDeviceId(null);
            Log.d(LOG_TAG, "No managedDeviceId found in app restrictions");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void setupGraph() {
        // Builds the Dagger component with an AppModule bound to this application, stores it in
        // the inherited mAppComponent field, then injects this object's dependencies.
        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        mAppComponent.inject(this);
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public Document getCurrentDocument() {
        return mCurrentDocument;
    }

    /**
     * Silently replaces any current document, unlike setCurrentDocument, and returns the same
     * object that is now held as current.
     */
    public Document createCurrentDocument() {
        mCurrentDocument = new Document();
        mCurrentDocument.inject(this);
        // Make sure to assign UUIDs to the new document
        mCurrentDocument.assignUuid();
        mCurrentDocument.assignLocalUuid();
        return mCurrentDocument;
    }

    /**
     * When a document is already current, the argument must be non-null because its toString is
     * called for the log line; use clearCurrentDocument to drop the document instead. The INFO
     * line reaches output only when configureRemoteLogging has raised this class's logger to INFO.
     */
    public void setCurrentDocument(Document document) {
        if (mCurrentDocument != null) {
            LOG.info(LOG_KEY_DOCUMENT_UPLOAD + "Replacing current document: " + mCurrentDocument
                    + " with new document: " + document.toString());
        }

        mCurrentDocument = document;
    }

    public void clearCurrentDocument() {
        mCurrentDocument = null;
    }

    public List<Document> getBatch() {
        return mBatch;
    }

    public void createBatch() {
        // Discards any existing batch list.
        mBatch = new ArrayList<>();
    }

    public void clearBatch() {
        mBatch = null;
    }

    public String getLastLoadId() {
        return mLastLoadId;
    }

    public void setLastLoadId(String loadId) {
        mLastLoadId = loadId;
    }

    /**
     * Reads from Prefs on every call rather than caching the identity, and returns null when none
     * is stored.
     */
    public Authentication getAuthentication() {
        if (Prefs.hasIdentity(this)) {
            return Prefs.getIdentity(this);
        }
        return null;
    }

    /**
     * Stores the identity, then adjusts log levels from it. With null, every tuned logger drops to
     * ERROR and the analytics user id is left unchanged.
     */
    public void setAuthentication(Authentication authentication) {
        Prefs.putIdentity(this, authentication);
        configureRemoteLogging(authentication);
        if (authentication != null) {
            Analytics.setUserId(authentication.getUsername());
        }
    }

    /**
     * Maps two remote flags to logback levels: INFO when a flag is enabled, ERROR when it is not.
     * With no authentication or no RemoteLogging, all four loggers go to ERROR. The casts assume
     * slf4j is bound to logback-classic.
     */
    private void configureRemoteLogging(Authentication authentication) {
        if (authentication != null && authentication.getRemoteLogging() != null) {
            RemoteLogging remote = authentication.getRemoteLogging();
            Log.d(LOG_TAG, "RemoteLogging found: " + remote.isInmotionEnabled()
                    + ", " + remote.isDocumentUploadEnabled());
            if (remote.isInmotionEnabled()) {
                // The in-motion flag governs only the InMotionDetectorReferenceImpl logger.
                ch.qos.logback.classic.Logger inmotionLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(InMotionDetectorReferenceImpl.class);
                inmotionLogger.setLevel(Level.INFO);
            } else {
                ch.qos.logback.classic.Logger inmotionLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(InMotionDetectorReferenceImpl.class);
                inmotionLogger.setLevel(Level.ERROR);
            }

            // The document-upload flag governs three loggers, including this class's own. This is
            // why the LOG_KEY_DOCUMENT_UPLOAD messages logged here appear only when the flag is
            // enabled.
            if (remote.isDocumentUploadEnabled()) {
                ch.qos.logback.classic.Logger pageListLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(PageListActivity.class);
                pageListLogger.setLevel(Level.INFO);
                ch.qos.logback.classic.Logger applicationLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Application.class);
                applicationLogger.setLevel(Level.INFO);
                ch.qos.logback.classic.Logger dcoumentPropertiesLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(DocumentPropertiesActivity.class);
                dcoumentPropertiesLogger.setLevel(Level.INFO);
            } else {
                ch.qos.logback.classic.Logger pageListLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(PageListActivity.class);
                pageListLogger.setLevel(Level.ERROR);
                ch.qos.logback.classic.Logger applicationLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Application.class);
                applicationLogger.setLevel(Level.ERROR);
                ch.qos.logback.classic.Logger dcoumentPropertiesLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(DocumentPropertiesActivity.class);
                dcoumentPropertiesLogger.setLevel(Level.ERROR);
            }

        } else {
            Log.d(LOG_TAG, "No RemoteLogging found.");
            ch.qos.logback.classic.Logger inmotionLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(InMotionDetectorReferenceImpl.class);
            inmotionLogger.setLevel(Level.ERROR);
            ch.qos.logback.classic.Logger pageListLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(PageListActivity.class);
            pageListLogger.setLevel(Level.ERROR);
            ch.qos.logback.classic.Logger applicationLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Application.class);
            applicationLogger.setLevel(Level.ERROR);
            ch.qos.logback.classic.Logger dcoumentPropertiesLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(DocumentPropertiesActivity.class);
            dcoumentPropertiesLogger.setLevel(Level.ERROR);
        }
    }

    /**
     * greenrobot EventBus calls onEvent methods reflectively by their parameter type. All three
     * success events funnel into setAuthentication.
     */
    @SuppressWarnings("unused")
    public void onEvent(LoginSucceededEvent event) {
        setAuthentication(event.getAuthentication());
    }

    @SuppressWarnings("unused")
    public void onEvent(DriveAxleAuthSucceededEvent event) {
        setAuthentication(event.getAuthentication());
    }

    @SuppressWarnings("unused")
    public void onEvent(DriveAxleVerifySucceededEvent event) {
        setAuthentication(event.getAuthentication());
    }

    /**
     * Creates a high-importance channel and a low-importance channel. Creating a channel whose id
     * already exists only updates its name and description, so calling this on every start does
     * not reset the user's settings.
     */
    private void createNotificationChannel() {
        CharSequence name = getString(R.string.messages_channel_name);
        String description = getString(R.string.messages_channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        name = getString(R.string.messages_channel_name_low);
        importance = NotificationManager.IMPORTANCE_LOW;
        channel = new NotificationChannel(CHANNEL_ID_LOW, name, importance);
        channel.setDescription(getString(R.string.messages_channel_description));
        notificationManager.createNotificationChannel(channel);

        channel.setSound(null, null);
    }

    public void startHOSService() {
        // Sends a start command only when HOSService is not already listed as running, so repeated
        // calls do not send repeated starts.
        if (!isHOSServiceRunning()) {
            Intent startIntent = new Intent(Application.this, HOSService.class);
            startService(startIntent);
        }
    }

    public void stopHOSService() {
        // Sends a stop only when HOSService is found running.
        if (isHOSServiceRunning()) {
            Intent stopIntent = new Intent(Application.this, HOSService.class);
            stopService(stopIntent);
        }
    }

    public boolean isHOSServiceRunning() {
        return isServiceRunning(HOSService.class);
    }

    /**
     * Check to see if the service is running. Helpful for making sure you don't create multiple
     * instances of it.
     *
     * @param service the service class to check against
     * @return boolean true if the service is running, false if it isn't
     */
    @SuppressWarnings("deprecation")
    private boolean isServiceRunning(Class<?> service) {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 26 this call returns only the caller's own services, which is enough here
        // because the service checked is the app's own. The match is by fully qualified class
        // name.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when an identity exists, it carries credentials, and both its consumer key
     * and secret pass Strings.isValid.
     */
    public boolean hasHereCredentials() {
        Authentication auth = getAuthentication();
        if (auth == null || auth.getHereCredentials() == null) {
            return false;
        }
        HereCredentials credentials = auth.getHereCredentials();
        return Strings.isValid(credentials.consumerKey) && Strings.isValid(credentials.consumerSecret);
    }

    public boolean isNavigating() {
        return mNavigationDestination != null;
    }

    /**
     * Matches a stop by coordinates rather than identity: both latitude and longitude must differ
     * by less than 0.0001 degrees. For example, latitude 41.00000 against 41.00005 differs by
     * 0.00005 and matches, while 41.0002 does not. Any exception, such as a null stop or location,
     * is logged and yields false.
     */
    public boolean isNavigating(Stop stop) {
        if (mNavigationDestination == null) {
            return false;
        }

        try {
            return (Math.abs(mNavigationDestination.getLocation().getLatitude() - stop.getLocation().getLatitude()) < 0.0001 &&
                    Math.abs(mNavigationDestination.getLocation().getLongitude() - stop.getLocation().getLongitude()) < 0.0001);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Failed comparing stops: ", e);
        }

        return false;
    }

    /**
     * Clearing the destination posts FetchActionRequestEvent on the default bus; setting a
     * non-null destination posts nothing.
     */
    public void setNavigationDestination(Stop nav) {
        mNavigationDestination = nav;
        if (nav == null) {
            EventBus.getDefault().post(new FetchActionRequestEvent());
        }
    }

    /**
     * Runs for every activity creation, including recreation after a configuration change, and
     * each run notifies the session listener. The other lifecycle callbacks do nothing.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mSessionEventListener.onAppLaunchedByUser();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public String getInstallId() {
        return Installation.id(this);
    }

    /**
     * Only databases whose name contains APP_DB_PREFIX are moved into a folder for the current
     * session. For example, "com.tordevio.sdk.x.db" with session UUID U becomes
     * <databases>/U/com.tordevio.sdk.x.db. Other names, and any name when there is no session
     * UUID, keep the default path. The session folder is created here if it is missing.
     */
    @Override
    public File getDatabasePath(String name) {
        File customDb = null;
        // Without a session UUID, every database keeps the default flat path. clearUserSessions
        // relies on this when it decides whether the flat files may be deleted.
        if (Prefs.getUserSessionUUID(this) != null) {
            if (name != null && name.contains(APP_DB_PREFIX)) {
                // Builds the session folder next to the default database location, using the
                // current session UUID as the folder name.
                String newDbDirPath = super.getDatabasePath(name).getParent() +
                        "/" + Prefs.getUserSessionUUID(this);
                File newDbDir = new File(newDbDirPath);
                if (!newDbDir.exists()) {
                    newDbDir.mkdirs();
                }
                String newName = newDbDirPath + "/" + super.getDatabasePath(name).getName();
                customDb = new File(newName);
            }
        } else {
            Log.d(LOG_TAG, "No UserSessionUUID is present");
        }
        // Falls back to the default path for non-SDK names, a null name, or a missing UUID.
        return customDb == null ? super.getDatabasePath(name) : customDb;
    }

    /**
     * Makes two passes over the children of the data folder whose names contain "databases". The
     * first pass deletes flat files starting with APP_DB_PREFIX. The second pass deletes every
     * subdirectory not named after the current session UUID, or every subdirectory when there is
     * no UUID. For example, with UUID "A" and folders A and B, B is removed and A is kept.
     */
    private void clearUserSessions() {
        Log.d(LOG_TAG, "clearUserSessions()");

        // this is to clean all old databases from older versions where databases were directly
        // stored in the databases folder
        File appDir = super.getDataDir();
        File[] dataFolderFiles = appDir.listFiles();
        // In effect, this is true unless the user is authenticated and has no session UUID. In
        // that case getDatabasePath still uses the flat paths, so those files are live and must be
        // kept.
        if (getAuthentication() == null || (getAuthentication() != null && Prefs.getUserSessionUUID(this) != null)) {
            Log.d(LOG_TAG,
                    "user is not authenticated OR user is authenticated and data is stored under custom " +
                            "user session");

            // user is not authenticated OR
            // user is authenticated and data is stored under custom user session and a UUID is present
            // so old format databases can be deleted
            if (dataFolderFiles != null) {
                Log.d(LOG_TAG, "found database files to be deleted");
                for (File file : dataFolderFiles) {
                    if (file.isDirectory() && file.getName().contains("databases")) {
                        Log.d(LOG_TAG, "file is a directory and its a database directory " + file.getPath());
                        // data folder where we are storing databases
                        File[] dbFiles = file.listFiles();
                        if (dbFiles != null) {
                            Log.d(LOG_TAG, "found old databases");
                            for (File dbf : dbFiles) {
                                // Only SDK-prefixed files are deleted, so databases with other
                                // names are left in place.
                                if (dbf.getName().startsWith(APP_DB_PREFIX)) {
                                    Log.d(LOG_TAG, "Deleting database " + dbf.getName());
                                    dbf.delete();
                                } else {
                                    Log.d(LOG_TAG,
                                            dbf.getName() + " does not mach the pattern " + APP_DB_PREFIX);
                                }
                            }
                        }
                    }
                }
            } else {
                Log.d(LOG_TAG, "found no databases at old location");
            }
        } else {
            Log.d(LOG_TAG, "user is authenticated");
        }

        // this is to remove user session directories that don't belong to the current session
        if (dataFolderFiles != null) {
            Log.d(LOG_TAG, "found directories. Looking for databases");
            for (File file : dataFolderFiles) {
                Log.d(LOG_TAG, "working on file " + file.getName());
                if (file.isDirectory() && file.getName().contains("databases")) {
                    Log.d(LOG_TAG, "file is a directory and its a database directory " + file.getPath());
                    // we have the data folder of the application
                    File[] databaseOfTheApplication = file.listFiles();
                    if (databaseOfTheApplication != null) {
                        Log.d(LOG_TAG, "found user sessions");

                        for (File userSessionDir : databaseOfTheApplication) {
                            if (userSessionDir.isDirectory()) {
                                Log.d(LOG_TAG, "file is a directory and its a user session directory");
                                // all directories inside this folder will be UUID folders where databases are stored
                                String sessionUUID = Prefs.getUserSessionUUID(this);
                                if (sessionUUID != null && sessionUUID.length() > 0) {
                                    Log.d(LOG_TAG, "found UUID session in pref file");
                                    //this will delete all folders that are not up to date with the current UUID
                                    if (!sessionUUID.equals(userSessionDir.getName())) {
                                        Log.d(LOG_TAG, "deleting directory with UUID session name " + sessionUUID + ", full path " + userSessionDir.getPath());
                                        deleteRecursive(userSessionDir);
                                    }
                                } else {
                                    // if uuid is not available we should clean everything.
                                    Log.d(LOG_TAG, "Deleting directory " + userSessionDir.getName());
                                    deleteRecursive(userSessionDir);
                                }
                            }
                        }
                    } else {
                        Log.d(LOG_TAG, "found no sessions");
                    }
                } else {
                    Log.d(LOG_TAG, "not a directory or is not named databases");
                }
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a non-empty directory. Return values
     * are ignored, so a partial failure leaves files behind without any log message.
     */
    private void deleteRecursive(@NonNull File file) {
        if (file.isDirectory() && file.listFiles() != null) {
            File files[] = file.listFiles();
            for (File f : files) {
                deleteRecursive(f);
            }
        }
        file.delete();
    }

}

package com.tordevio.app.opencab

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.tordevio.app.Application
import com.tordevio.app.Prefs
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.report.ReportManager
import com.tordevio.sdk.auth.Authentication
import com.tordevio.sdk.auth.OpenCabProfile
import com.tordevio.sdk.auth.event.LoginSucceededEvent
import com.tordevio.sdk.auth.event.OpenCabDriverLoginEvent
import com.tordevio.sdk.auth.event.OpenCabDriverLogoutEvent
import com.tordevio.sdk.auth.event.OpenCabIdentityInformationChangedEvent
import com.tordevio.sdk.auth.event.UserSwitchEvent
import com.tordevio.sdk.auth.event.VerifyUserSwitchEvent
import com.tordevio.sdk.loads.dao.LineItem
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import de.greenrobot.event.EventBus

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import org.joda.time.Period
import org.joda.time.PeriodType
import org.opencabstandard.provider.HOSContract
import org.opencabstandard.provider.IdentityContract
import org.opencabstandard.provider.Version

/**
 * Holds the OpenCab state for one Application. Construction injects dependencies, subscribes to
 * the event bus and immediately sends an identity-changed broadcast, so every new instance
 * registers another subscriber and sends another broadcast.
 */
open class OpenCabManager(var application: Application) {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private val LOG_TAG = javaClass.canonicalName
    /**
     * Number of seconds callProvider waits for a provider before giving up.
     */
    private val PROVIDER_TIMEOUT: Long = 10

    @Inject
    @JvmField
    var mConfig: IConfig? = null
    /**
     * Counts switch attempts that found no network. getClocks shows the attempt toast only while
     * this is 0 and the failure toast only when it is 1; LoginSucceededEvent, and a
     * UserSwitchEvent without a new primary authentication, reset it to 0.
     */
    var mUserSwitchAttempts: Int = 0
    /**
     * Set when a VerifyUserSwitchEvent is posted, and blocks further switch attempts until one of
     * the two event handlers clears it.
     */
    var mIsSwitchingUsers: Boolean = false
    /**
     * Marks that a switch attempt had no network connection.
     */
    var mUserSwitchFailed: Boolean = false
    /**
     * Cached result of isOpenCabIdentity. Null means not yet checked, and only a true value is
     * reused across calls. getLoginCredentials and reset() set it back to null.
     */
    var mIsOpenCabIdentity: Boolean? = null
    /**
     * Written by each isOpenCabVI call and read only there.
     */
    var mIsOpenCabVI: Boolean? = null
    /**
     * Result of the last isOpenCabHOS call; cleared by reset().
     */
    var mIsOpenCabHOS = false

    @Inject @JvmField var mReportManager: ReportManager? = null
    @Inject @JvmField var mEventBus: EventBus? = null

    /**
     * Injection must run before register, because mEventBus is null until then and the safe call
     * would skip registration without any sign.
     */
    init {
        (application as InjectingApplication).appComponent.inject(this)
        mEventBus?.register(this)
        sendIdentityInformationChangedBroadcast()
    }

    /**
     * Actions taken from the last getClocks response that carried clocks. The 0.2 format sets only
     * the manage action. Read through the two getters and cleared by reset().
     */
    private var hOSProviderAction: String? = null
    private var hOSProviderLogoutAction: String? = null

    /**
     * EventBus delivers events to these onEvent overloads by parameter type once init has
     * registered the instance.
     */
    open fun onEvent(event: OpenCabDriverLoginEvent) {
        Log.d(LOG_TAG, "OpenCabDriverLoginEvent()")
        sendDriverLoginBroadcast()
    }

    open fun onEvent(event: OpenCabIdentityInformationChangedEvent) {
        Log.d(LOG_TAG, "OpenCabIdentityInformationChangedEvent()")
        sendIdentityInformationChangedBroadcast()
    }

    /**
     * The logout event carries its own authentication, so the consumer profiles are read from it
     * and not from Prefs.
     */
    open fun onEvent(event: OpenCabDriverLogoutEvent) {
        Log.d(LOG_TAG, "OpenCabDriverLogoutEvent()")
        if (event.authentication != null) {
            this@OpenCabManager.sendDriverLogoutBroadcast(event.authentication)
        } else {
            Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}ACTION_DRIVER_LOGOUT event called but no user is logged in.")
        }
    }

    /**
     * Only a switch that ends without a new primary authentication clears the switch state here;
     * in any other case the state stays until LoginSucceededEvent.
     */
    open fun onEvent(event: UserSwitchEvent) {
        if (event.newPrimaryAuthentication == null) {
            mUserSwitchFailed = false
            mUserSwitchAttempts = 0
            mIsSwitchingUsers = false
        }
    }

    /**
     * A completed login ends any pending switch and clears the counter, so a later username
     * mismatch starts again with the attempt toast.
     */
    open fun onEvent(event: LoginSucceededEvent) {
        mIsSwitchingUsers = false
        mUserSwitchFailed = false
        mUserSwitchAttempts = 0
    }

    /**
     * Clears cached detection so the next isOpenCabIdentity call checks again; the user-switch
     * fields keep their values.
     */
    fun reset() {
        hOSProviderAction = null
        hOSProviderLogoutAction = null
        mIsOpenCabIdentity = null
        mIsOpenCabHOS = false
    }

    /**
     * Returns true when profile.packageName is installed and declares a content provider with an
     * authority entry that contains profile.contract. It also keeps two Prefs flags in step: the
     * first match for the hos or identity contract sets its flag and logs an analytics event, and
     * a later miss in a package that declares providers clears the flag and logs an exception. A
     * package that isn't installed, or a null providers array, throws inside the try and yields
     * false.
     */
    private fun hasProvider(context: Context, profile: OpenCabProfile): Boolean {
        Log.d(LOG_TAG, "Calling hasProvider() to check if profile: " + profile.contract + " can be found")
        val opencabHOSProviderFound = Prefs.getOpencabHOSProviderFound(context)
        val opencabIdentityProviderFound = Prefs.getOpencabIdentityProviderFound(context)
        var isFound = false

        try {
            // GET_PROVIDERS is required for packageInfo.providers to be filled in.
            val packageInfo = context.packageManager.getPackageInfo(profile.packageName, PackageManager.GET_PROVIDERS)
            val providers = packageInfo.providers

            for (provider in providers) {
                Log.d(LOG_TAG, "Found provider with authority " + provider.authority + " for package " + profile.packageName)
            }

            for (provider in providers) {
                val authority = provider.authority
                if (authority == null) {
                    continue
                }
                // One provider element can list several authorities separated by semicolons. Each
                // is matched as a substring, so "com.app.org.opencabstandard.hos" matches the
                // contract "org.opencabstandard.hos".
                val authorities = authority.split(";".toRegex()).toTypedArray()
                Log.d(LOG_TAG, "Comparing provider.authority: " + provider.authority + " and profile.contract: " + profile.contract)
                for (auth in authorities) {
                    if (auth.contains(profile.contract)) {
                        Log.d(LOG_TAG, "Found matching contract")
                        isFound = true
                        // A flag is written only when it changes, so the analytics event fires
                        // once per discovery and not on every check.
                        if (!opencabHOSProviderFound || !opencabIdentityProviderFound) {
                            if (!opencabHOSProviderFound && profile.contract == "org.opencabstandard.hos") {
                                Prefs.setOpencabHOSProviderFound(context, true)
                                Analytics.logEvent(Analytics.OpenCabEvent.OPENCAB_HOS_PROVIDER_FOUND)
                            } else if (!opencabIdentityProviderFound && profile.contract == "org.opencabstandard.identity") {
                                Prefs.setOpencabIdentityProviderFound(context, true)
                                Analytics.logEvent(Analytics.OpenCabEvent.OPENCAB_IDENTITY_PROVIDER_FOUND)
                            }
                        }
                        break
                    }
                }
                if (isFound) {
                    break
                }

            }

            // A package that declares no providers at all leaves the flags untouched; only a
            // package whose providers all fail to match clears them.
            if (!isFound && providers.isNotEmpty()) {
                val errorMessage = "Failed to find authority: " + profile.contract + " for package: " + profile.packageName
                if (opencabHOSProviderFound && profile.contract == "org.opencabstandard.hos") {
                    Log.d("OpencabManager", errorMessage)
                    Prefs.setOpencabHOSProviderFound(context, false)
                    Analytics.logException(Exception(errorMessage))
                } else if (opencabIdentityProviderFound && profile.contract == "org.opencabstandard.identity") {
                    Log.d("OpencabManager", errorMessage)
                    Prefs.setOpencabIdentityProviderFound(context, false)
                    Analytics.logException(Exception(errorMessage))
                }
            }

        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to find package that responded to the OpenCab broadcasts: ", e)
        }

        if (!isFound) {
            Log.d(LOG_TAG, "Found no matching contract")
        }

        return isFound
    }

    /**
     * Scans every installed package and collects one authority per matching provider. An authority
     * string that ends with domain is added whole, semicolons included. Otherwise it is split, and
     * when one piece equals domain exactly, the first remaining piece is used:
     * "org.opencabstandard.identity;com.app.identity" gives "com.app.identity". Returns an empty
     * list when nothing matches.
     */
    private fun getProviders(context: Context, domain: String): ArrayList<String> {
        Log.d(LOG_TAG, "getProviders() for: $domain")
        val packages = context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
        val providers = ArrayList<String>()

        for (packageInfo in packages) {
            if (packageInfo.providers == null) {
                continue
            }
            for (provider in packageInfo.providers) {
                val authority = provider.authority

                if (authority == null) {
                    continue
                }

                if (authority.endsWith(domain)) {
                    providers.add(provider.authority)
                } else {
                    val multipleAuthorities = authority.split(";".toRegex()).toMutableList()
                    if (multipleAuthorities.contains(domain)) {
                        if (multipleAuthorities.size > 1) {
                            multipleAuthorities.remove(domain)
                        }

                        if (multipleAuthorities.isNotEmpty()) {
                            Log.d(LOG_TAG, "Package name: " + provider.packageName)
                            providers.add(multipleAuthorities[0])
                        } else {
                            Log.e(LOG_TAG, "The provider from package " + provider.packageName + " did not declare a namespaced authority name and cannot be used.")
                        }
                    }
                }
            }
        }

        return providers
    }

    /**
     * Reads the identity provider profile from the signed-in identity; with no identity or no
     * profile the cache is set to false. Otherwise hasProvider runs unless the cache already holds
     * true, so a positive answer is reused while a negative one is checked again on every call.
     */
    open fun isOpenCabIdentity(): Boolean {
        Log.d(LOG_TAG, "isOpenCabIdentity()")

        val user = Prefs.getIdentity(application)
        var openCabProfile: OpenCabProfile? = null

        if (user != null) {
            Log.d(LOG_TAG, "user is authenticated")
            openCabProfile = user.getOpenCabProviderProfile("org.opencabstandard.identity")
        } else {
            Log.d(LOG_TAG, "user is not authenticated")
        }

        if (openCabProfile == null) {
            mIsOpenCabIdentity = false
            return false
        }

        if (mIsOpenCabIdentity == null || !mIsOpenCabIdentity!!) {
            mIsOpenCabIdentity = hasProvider(application, openCabProfile)
            Log.d(LOG_TAG, "Setting mIsOpenCabIdentity: " + mIsOpenCabIdentity!!)
        }

        Log.d(LOG_TAG, "isOpenCabIdentity(): " + mIsOpenCabIdentity!!)
        return mIsOpenCabIdentity!!
    }

    /**
     * True when the signed-in identity lists at least one consumer profile for the identity
     * contract; nothing is cached.
     */
    open fun isOpenCabIdentityProvider(): Boolean {
        var isProvider = false
        val user = Prefs.getIdentity(application)
        if (user != null) {
            val profiles = user.getOpenCabConsumerProfiles("org.opencabstandard.identity")
            if (profiles != null) {
                isProvider = !profiles.isEmpty()
            }
        }

        return isProvider
    }

    /**
     * True when the identity lists at least one vehicle-information consumer profile; a missing
     * identity or list counts as false.
     */
    open fun isOpenCabVI(): Boolean {
        val user = Prefs.getIdentity(application)
        val profiles = user?.getOpenCabConsumerProfiles("org.opencabstandard.vehicleinformation")
        if (profiles == null || profiles.size == 0) {
            mIsOpenCabVI = false
            return false
        } else {
            mIsOpenCabVI = true
        }

        Log.d(LOG_TAG, "isOpenCabVI(): " + mIsOpenCabVI!!)
        return mIsOpenCabVI!!
    }


    /**
     * Unlike isOpenCabIdentity, this calls hasProvider on every invocation, so each call queries
     * the package manager and may update the Prefs flags.
     */
    open fun isOpenCabHOS(): Boolean {
        val user = Prefs.getIdentity(application)
        var openCabProfile: OpenCabProfile? = null

        if (user != null) {
            Log.d(LOG_TAG, "user is authenticated")
            openCabProfile = user.getOpenCabProviderProfile("org.opencabstandard.hos")
        } else {
            Log.d(LOG_TAG, "user is not authenticated")
            return false
        }

        if (openCabProfile == null) {
            Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}User profile does not contain org.opencabstandard.hos. User is not OpenCab HOS user.")
            mIsOpenCabHOS = false
            return false
        }

        mIsOpenCabHOS = hasProvider(application, openCabProfile)
        Log.d(LOG_TAG, "When calling isOpenCabHOS() hasProvider returned value for mIsOpenCabHOS as $mIsOpenCabHOS")

        Log.d(LOG_TAG, "Did we receive opencab_configuration with org.opencabstandard.hos included for this user:: $mIsOpenCabHOS")
        return mIsOpenCabHOS
    }

    /**
     * Null until getClocks has parsed a response with clocks, and again after reset().
     */
    open fun getHOSProviderAction(): String? {
        return hOSProviderAction
    }

    open fun getHOSProviderLogoutAction(): String? {
        return hOSProviderLogoutAction
    }

    /**
     * Runs ContentResolver.call on a new single-thread executor, with version as the arg parameter
     * and null extras, and waits up to PROVIDER_TIMEOUT seconds. A timeout does not throw: it
     * returns a Bundle whose "error" key holds TIMED_OUT_ERROR, so callers that only catch
     * exceptions treat a timeout as a normal answer. An exception thrown by the call reaches the
     * caller wrapped in ExecutionException from future.get. The finally block calls shutdownNow on
     * every path.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    private fun callProvider(uri: Uri, method: String, version: String): Bundle? {
        var result: Bundle? = null
        // The provider is called on a worker thread so the call can be abandoned after PROVIDER_TIMEOUT seconds
        val runnable = object : Runnable {
            override fun run() {
                result = application.contentResolver.call(uri, method, version, null)
            }
        }
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(runnable)

        try {
            future.get(PROVIDER_TIMEOUT, TimeUnit.SECONDS)
        } catch (e: TimeoutException) {
            Log.e(LOG_TAG, "Call to ContentProvider timed out: ", e)
            result = Bundle()
            result?.putString("error", TIMED_OUT_ERROR)
            Analytics.logException(Exception("Call to ContentProvider timed out. - $method"))
        } finally {
            executor.shutdownNow()
        }

        return result
    }

    /**
     * Asks the identity provider for "getActiveDrivers" with version "0.3" and reads the
     * "activeDrivers" parcelable list. The class loader must be set first so the Bundle can
     * unparcel IdentityContract.Driver. When the package-qualified URI answers without that list,
     * the bare-contract URI is tried. Any exception, including a null response, is logged and
     * yields null.
     */
    open fun getActiveDrivers(): ArrayList<IdentityContract.Driver>? {
        val user = Prefs.getIdentity(application)
        val profile = user?.getOpenCabProviderProfile("org.opencabstandard.identity")
        var activeDrivers: ArrayList<IdentityContract.Driver>? = null

        if (profile != null) {
            try {
                val uri = Uri.parse("content://" + profile.packageName + "." + profile.contract)
                var response = callProvider(uri, "getActiveDrivers", "0.3")
                response?.setClassLoader(IdentityContract.Driver::class.java.classLoader)
                activeDrivers = response!!.getParcelableArrayList("activeDrivers")
                if (activeDrivers != null) {
                    Log.d(LOG_TAG, "Found drivers: " + activeDrivers.size)
                } else {
                    val fallbackUri = Uri.parse("content://" + profile.contract)
                    response = callProvider(fallbackUri, "getActiveDrivers", "0.3")
                    response?.setClassLoader(IdentityContract.Driver::class.java.classLoader)
                    activeDrivers = response!!.getParcelableArrayList("activeDrivers")
                    if (activeDrivers != null) {
                        Log.d(LOG_TAG, "Found drivers: " + activeDrivers.size)
                    }
                }
            } catch (ex: Exception) {
                Log.e(LOG_TAG, "Error calling content provider for getActiveDrivers: ", ex)
                Analytics.logException(ex)
            }

        } else {
            Log.d(LOG_TAG, "No authority found for identity")
        }

        return activeDrivers
    }

    /**
     * Asks each identity-contract authority found by getProviders for credentials and keeps the
     * non-null answers. Returns null, not an empty list, when none answer.
     */
    open fun getAllLoginCredentials(): ArrayList<IdentityContract.LoginCredentials>? {
        val authorities = getProviders(application, "org.opencabstandard.identity") ?: return null

        var allCredentials: ArrayList<IdentityContract.LoginCredentials>? = null

        for (authority in authorities) {
            val creds = getLoginCredentials(authority)
            if (creds != null) {
                if (allCredentials == null) {
                    allCredentials = ArrayList()
                }
                allCredentials.add(creds)
            }
        }

        return allCredentials
    }

    /**
     * Calls "getLoginCredentials" on one authority and reads the "login_credentials" parcelable. A
     * timed-out call returns a bundle without that key, so the result is null, just as it is when
     * the call throws.
     */
    private fun getLoginCredentials(authority: String): IdentityContract.LoginCredentials? {
        var credentials: IdentityContract.LoginCredentials? = null
        try {
            val uri = Uri.parse("content://$authority")
            val response = callProvider(uri, "getLoginCredentials", "0.3")
            response?.setClassLoader(IdentityContract.LoginCredentials::class.java.classLoader)
            credentials = response!!.getParcelable("login_credentials")

            // Reset the cached value
            mIsOpenCabIdentity = null
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "Error calling content provider: ", ex)
            Analytics.logException(ex)
        }

        return credentials
    }

    /**
     * Builds the clock lists. Index 0 holds the signed-in driver's clocks and indexes 1 to n hold
     * each team driver's, all converted to LineItem. The response's "key_version" selects the
     * format: "0.4" carries JSON strings parsed with Gson, while "0.3" and "0.2" carry
     * parcelables. An empty list comes back when there is no hos profile, when both calls throw,
     * or when the version is unsupported. Null comes back when anything throws outside the inner
     * catches, such as a null response.
     */
    open fun getClocks(): List<List<LineItem>>? {
        Log.d(LOG_TAG, "getClocks()")
        try {
            val user = Prefs.getIdentity(application)
            var profile: OpenCabProfile? = null
            val clocksTotal = ArrayList<List<LineItem>>()

            if (user != null) {
                Log.d(LOG_TAG, "User is authenticated")
                profile = user.getOpenCabProviderProfile("org.opencabstandard.hos")
            } else {
                Log.d(LOG_TAG, "User is not authenticated")
            }

            if (profile != null) {
                Log.d(LOG_TAG, "Provider org.opencabstandard.hos was found in authentication object")
                var response: Bundle? = null
                // Only an exception from the first call triggers the fallback URI; a timeout
                // returns a bundle and does not.
                var shouldTryFallback = false

                try {
                    val uri = Uri.parse("content://" + profile.packageName + "." + profile.contract)
                    response = callProvider(uri, "getHOS", "0.4")
                    Log.d(LOG_TAG, "Call to provider ${profile.packageName}.${profile.contract} succeeded")
                    if (response != null) {
                        response.setClassLoader(HOSContract::class.java.classLoader)
                        for (key in response.keySet()) {
                            Log.d(LOG_TAG, "Response: $key = \"${response[key]}\"")
                        }
                    } else {
                        Log.d(LOG_TAG, "Response returned by provider is null")
                    }
                } catch (ex: Exception) {
                    Log.w(LOG_TAG, "Error calling content provider: ${ex.message}")
                    Analytics.logException(ex)
                    shouldTryFallback = true
                }

                if (shouldTryFallback) {
                    Log.d(LOG_TAG, "Falling back to older implementation")
                    try {
                        // Try with fallback path in case the provider does not have the proper path
                        val fallbackUri = Uri.parse("content://" + profile.contract)
                        response = callProvider(fallbackUri, "getHOS", "0.4")
                        Log.d(LOG_TAG, "Call to provider ${profile.contract} succeeded")
                        if (response != null) {
                            response.setClassLoader(HOSContract::class.java.classLoader)
                            for (key in response.keySet()) {
                                Log.d(LOG_TAG, "Response: $key = \"${response[key]}\"")
                            }
                        } else {
                            Log.d(LOG_TAG, "Response returned by provider is null")
                        }
                        shouldTryFallback = false
                    } catch (ex: Exception) {
                        Log.d(LOG_TAG, "Error calling fallback content provider: ", ex)
                        Analytics.logException(ex)
                    }
                }

                // Still true here only when the fallback call threw as well.
                if (!shouldTryFallback) {
                    Log.d(LOG_TAG, "Successfully retrieved clocks. Processing data...")
                    if (response != null) {
                        response.setClassLoader(HOSContract::class.java.classLoader)
                    }

                    val KEY_VERSION_4 = Version("0.4")
                    val KEY_VERSION_3 = Version("0.3")
                    val KEY_VERSION_2 = Version("0.2")
                    // A response without "key_version" is read in the 0.2 format. A timed-out call
                    // ends up here: its bundle holds only "error", so the 0.2 branch finds no
                    // "hos" and shows "Timed out." as a single error clock.
                    var keyVersion = Version("0.2")

                    if (!response!!.containsKey("key_version") || response.getString("key_version") == null) {
                        Log.d(LOG_TAG, "Response does not contain HOSContract.KEY_VERSION")
                    } else {
                        Log.d(LOG_TAG, "Response contains HOSContract.KEY_VERSION=" + keyVersion.get())
                        keyVersion = Version(response.getString("key_version"))
                    }

                    if (keyVersion.compareTo(KEY_VERSION_4) == 0) {
                        Log.d(LOG_TAG, "Response HOSContract.KEY_VERSION is 0.4")
                        var mainClocks: MutableList<HOSContract.ClockData>? = null
                        val gson = createGson()
                        var hos: HOSContract.HOSData? = null

                        try {
                            // A missing "hos" string makes Gson return null instead of throwing,
                            // which leads to the error-clock path below.
                            hos = gson?.fromJson(response.getString("hos"), HOSContract.HOSData::class.java)
                            Log.d(LOG_TAG, "Response hos clocks: $hos")
                        } catch (ex: Exception) {
                            Log.e(LOG_TAG, "Error getting KEY_HOS: ", ex)
                            Analytics.logException(ex)
                        }

                        // With no parsed clocks, a provider "error" string becomes one STRING
                        // clock under the localized error label. With neither, mainClocks stays
                        // null and index 0 gets an empty list.
                        if (hos == null) {
                            Log.d(LOG_TAG, "Response has no clocks. Attempting to retrieve HOSContract.KEY_ERROR")
                            val errorMessage = response.getString("error")
                            if (errorMessage != null) {
                                Log.d(LOG_TAG, "Found error message: $errorMessage")
                                mainClocks = ArrayList()
                                val clockData = HOSContract.ClockData()
                                clockData.label = application.resources.getString(R.string.opencab_error_label)
                                clockData.value = errorMessage
                                clockData.valueType = HOSContract.ClockData.ValueType.STRING
                                (mainClocks as ArrayList<HOSContract.ClockData>).add(clockData)
                            }
                        } else {
                            // These actions are refreshed only by a response that parses; an error
                            // response leaves the previous values in place.
                            hOSProviderAction = hos.manageAction
                            Log.d(LOG_TAG, "Setting provider action: $hOSProviderAction")
                            hOSProviderLogoutAction = hos.logoutAction
                            Log.d(LOG_TAG, "Setting provider logout action: $hOSProviderLogoutAction")
                            mainClocks = hos.clocks

                            // A username in the response is compared, ignoring case, with the
                            // signed-in identity. When it differs but matches the stored team
                            // identity, the code tries to switch to the team driver, with at most
                            // one switch pending at a time.
                            if (!hos.username.isNullOrEmpty()) {
                                Log.d(LOG_TAG, "Response contains user name: " + hos.username)
                                val currentIdentity = Prefs.getIdentity(application)
                                // Validate user against response values
                                val teamIdentity = Prefs.getTeamIdentity(application)

                                // Current user does not match HOS response but team identity
                                // matches. In this case the user should be switched.
                                if (!currentIdentity.username.equals(hos.username, ignoreCase = true)) {
                                    Log.d(LOG_TAG, "HOS Response user name " + hos.username + " does not match user logged in " + currentIdentity.username)

                                    if (teamIdentity?.username.equals(hos.username, ignoreCase = true)
                                            // We have attempted a user switch and are waiting for
                                            // the full login response or have failed to make one.
                                            // Prevent multiple switches.
                                            && !mIsSwitchingUsers) {
                                        // If this is the first time trying a user switch, alert the user
                                        if (mUserSwitchAttempts == 0) {
                                            makeToast(application, String.format(application.getString(R.string.attempt_user_switch), teamIdentity?.username), Toast.LENGTH_SHORT)
                                        }

                                        // Trigger user switch event
                                        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                        val netInfo = cm.activeNetworkInfo
                                        // When online, the switch is left to whoever handles
                                        // VerifyUserSwitchEvent, and mIsSwitchingUsers blocks
                                        // further tries. When offline, the first call shows the
                                        // attempt toast at count 0, then the count becomes 1 and
                                        // the failure toast follows. A second offline call shows
                                        // neither toast and leaves the count at 2.
                                        if (netInfo != null && netInfo.isConnectedOrConnecting) {
                                            mIsSwitchingUsers = true
                                            mEventBus?.post(VerifyUserSwitchEvent(teamIdentity, currentIdentity))
                                        } else {
                                            // Hold off on showing failure because we will
                                            // attempt to switch users again.
                                            mUserSwitchAttempts++
                                            mUserSwitchFailed = true
                                        }

                                        // Show first failed attempt
                                        if (mUserSwitchFailed && mUserSwitchAttempts == 1) {
                                            makeToast(application, application.getString(R.string.failed_user_switch), Toast.LENGTH_LONG)
                                        }
                                    }
                                }
                            }
                        }

                        // Inserted at index 0 so the driver's clocks come before the team entries
                        // added next at 1, 2 and so on.
                        val mainClocksLineItems = convertClockDataToLineItem(mainClocks)
                        clocksTotal.add(0, mainClocksLineItems)

                        var team: HOSContract.HOSTeamData? = null
                        try {
                            team = gson?.fromJson(response.getString("hos_team"), HOSContract.HOSTeamData::class.java)

                            Log.d(LOG_TAG, "Response team hos clocks: $team")
                        } catch (ex: Exception) {
                            Log.w(LOG_TAG, "Error getting KEY_TEAM_HOS: ", ex)
                            Analytics.logException(ex)
                        }

                        // The 0.4 team data is a JSON object whose teamHosData list holds one
                        // entry per team driver; a missing or empty list adds nothing.
                        if (team != null && team.teamHosData != null && !team.teamHosData.isEmpty()) {
                            // There is Team Driver data, so add them to the clocksTotal
                            Log.d(LOG_TAG, "Team Driver clocks: " + team.teamHosData)
                            var cycleCounter = 1

                            for (teamDriver in team.teamHosData) {
                                val teamDriverResult = convertClockDataToLineItem(teamDriver.clocks)
                                clocksTotal.add(cycleCounter, teamDriverResult)
                                cycleCounter++
                            }
                        }
                    } else if (keyVersion.compareTo(KEY_VERSION_3) == 0) {
                        Log.d(LOG_TAG, "Response HOSContract.KEY_VERSION is 0.3")
                        var mainClocks: MutableList<HOSContract.ClockV2>? = null
                        var hos: HOSContract.HOSStatusV2? = null
                        try {
                            hos = response.getParcelable("hos")
                            Log.d(LOG_TAG, "Response hos clocks: $hos")
                        } catch (ex: Exception) {
                            Log.e(LOG_TAG, "Error getting KEY_HOS: ", ex)
                            Analytics.logException(ex)
                        }

                        if (hos == null) {
                            Log.d(LOG_TAG, "Response has no clocks. Attempting to retrieve HOSContract.KEY_ERROR")
                            val errorMessage = response.getString("error")
                            if (errorMessage != null) {
                                Log.d(LOG_TAG, "Found error message: $errorMessage")
                                mainClocks = ArrayList()
                                val clockData = HOSContract.ClockV2()
                                clockData.label = application.resources.getString(R.string.opencab_error_label)
                                clockData.value = errorMessage
                                clockData.valueType = HOSContract.ClockV2.ValueType.STRING
                                (mainClocks as ArrayList<HOSContract.ClockV2>).add(clockData)
                            }
                        } else {
                            hOSProviderAction = hos.manageAction
                            Log.d(LOG_TAG, "Setting provider action: $hOSProviderAction")
                            hOSProviderLogoutAction = hos.logoutAction
                            Log.d(LOG_TAG, "Setting provider logout action: $hOSProviderLogoutAction")
                            mainClocks = hos.clocks
                        }

                        val mainClocksLineItems = convertToLineItemV2(mainClocks)
                        clocksTotal.add(0, mainClocksLineItems)

                        var team: ArrayList<HOSContract.HOSStatusV2>? = null
                        try {
                            team = response.getParcelableArrayList("hos_team")
                            Log.d(LOG_TAG, "Response team hos clocks: $team")
                        } catch (ex: Exception) {
                            Log.w(LOG_TAG, "Error getting KEY_TEAM_HOS: ", ex)
                            Analytics.logException(ex)
                        }

                        if (team != null) {
                            var cycleCounter = 1

                            for (data in team) {
                                val teamDriverResult = convertToLineItemV2(data.clocks)
                                clocksTotal.add(cycleCounter, teamDriverResult)
                                cycleCounter++
                            }
                            Log.d(LOG_TAG, "Team Driver clocks: $clocksTotal")
                        }

                    } else if (keyVersion.compareTo(KEY_VERSION_2) == 0) {
                        Log.d(LOG_TAG, "Response HOSContract.KEY_VERSION is 0.3")
                        var mainClocks: MutableList<HOSContract.Clock>? = null

                        var hos: HOSContract.HOSStatus? = null
                        try {
                            hos = response.getParcelable("hos")
                            Log.d(LOG_TAG, "Response hos clocks: $hos")
                        } catch (ex: Exception) {
                            Log.e(LOG_TAG, "Error getting KEY_HOS: ", ex)
                            Analytics.logException(ex)
                        }

                        if (hos == null) {
                            Log.d(LOG_TAG, "Response has no clocks. Attempting to retrieve HOSContract.KEY_ERROR")
                            val errorMessage = response.getString("error")
                            if (errorMessage != null) {
                                Log.d(LOG_TAG, "Found error message: $errorMessage")
                                mainClocks = ArrayList()
                                val clockData = HOSContract.Clock()
                                clockData.label = application.resources.getString(R.string.opencab_error_label)
                                clockData.value = errorMessage
                                clockData.valueType = HOSContract.Clock.ValueType.STRING
                                (mainClocks as ArrayList<HOSContract.Clock>).add(clockData)
                            }
                        } else {
                            hOSProviderAction = hos.manageAction
                            Log.d(LOG_TAG, "Setting provider action: $hOSProviderAction")
                            mainClocks = hos.clocks
                        }

                        val mainClocksLineItems = convertToLineItem(mainClocks)
                        clocksTotal.add(0, mainClocksLineItems)
                    } else {
                        Log.e(LOG_TAG, "HOS Contract Version send by provider is not supported. Provider version is " + keyVersion.get())

                    }
                } else {
                    Log.e(LOG_TAG, "Error calling content provider " + profile.contract)
                }
            } else {
                Log.d(LOG_TAG, "Provider org.opencabstandard.hos was not found in authentication object")
            }

            return clocksTotal
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "Failed to get clocks: ", ex)
            Analytics.logException(ex)
            return null
        }

    }

    /**
     * Returns true when the hos provider answers "getHOS" on the package-qualified URI or, failing
     * that, on the bare-contract URI. callHOSProvider turns a timeout into an exception, so here,
     * unlike in getClocks, a slow provider moves on to the fallback and can end up counted as
     * unavailable. Also false when there is no identity or no hos profile.
     */
    open fun isProviderSupportsHOS(): Boolean {
        Log.d(LOG_TAG, "Checking if provider supports HOS Opencab")
        var error = true

        val user = Prefs.getIdentity(application)
        var profile: OpenCabProfile? = null
        if (user != null) {
            Log.d(LOG_TAG, "User is authenticated")
            profile = user.getOpenCabProviderProfile("org.opencabstandard.hos")
        } else {
            Log.d(LOG_TAG, "User is unauthenticated")
        }

        if (profile != null) {
            Log.d(LOG_TAG, "User's OpenCab configuration contains org.opencabstandard.hos provider")
            try {
                val uri = Uri.parse("content://" + profile.packageName + "." + profile.contract)
                callHOSProvider(uri)
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Provider ${profile.packageName}.${profile.contract} is available and is responding to requests")
                error = false
            } catch (ex: Exception) {
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Provider ${profile.packageName}.${profile.contract} is not available or not responding to requests")
                Log.w(LOG_TAG, "Error calling content provider: " + ex.message)
                Analytics.logException(ex)
            }

            if (error) {
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Falling back to older provider ${profile.contract}")
                try {
                    // Try with fallback path in case the provider does not have the proper path
                    val fallbackUri = Uri.parse("content://" + profile.contract)
                    callHOSProvider(fallbackUri)
                    Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Provider ${profile.contract} is available and is responding to requests")
                    error = false
                } catch (ex: Exception) {
                    Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Provider ${profile.contract} is not available or not responding to requests")
                    Log.w(LOG_TAG, "Error calling content provider: ", ex)
                    Analytics.logException(ex)
                }

            }
        }

        Log.d(LOG_TAG, "Check for HOS Opencab provider returned ${!error}")
        return !error
    }

    /** Calls getHOS on the provider; throws when callProvider reports that the call timed out. */
    private fun callHOSProvider(uri: Uri) {
        val response = callProvider(uri, "getHOS", "0.4")
        if (response?.getString("error") == TIMED_OUT_ERROR) throw Exception("Call to ContentProvider timed out. - getHOS")
    }

    /**
     * Converts provider clock objects to LineItem by a Gson round trip: the list is written as
     * JSON and read back as LineItem, so only fields whose JSON names match are carried over. A
     * null input gives an empty list. Gson builds an ArrayList for a List type, which makes the
     * cast hold.
     */
    private fun convertClockDataToLineItem(inputs: List<HOSContract.ClockData>?): ArrayList<LineItem> {
        var resultLineItem: ArrayList<LineItem> = ArrayList()
        if (inputs != null) {
            val gson = createGson()
            val json = gson?.toJson(inputs)
            val listType = object : TypeToken<List<LineItem>>() {
            }.type
            resultLineItem = createGson()!!.fromJson(json, listType) as ArrayList<LineItem>
        }
        return resultLineItem
    }

    /**
     * Same round-trip conversion, for ClockV2 from the 0.3 format.
     */
    private fun convertToLineItemV2(inputs: List<HOSContract.ClockV2>?): ArrayList<LineItem> {
        var resultLineItem: ArrayList<LineItem> = ArrayList()
        if (inputs != null) {
            val gson = createGson()
            val json = gson?.toJson(inputs)
            val listType = object : TypeToken<List<LineItem>>() {
            }.type
            resultLineItem = createGson()!!.fromJson(json, listType) as ArrayList<LineItem>
        }
        return resultLineItem
    }


    /**
     * Same round-trip conversion, for Clock from the 0.2 format.
     */
    private fun convertToLineItem(inputs: List<HOSContract.Clock>?): ArrayList<LineItem> {
        var resultLineItem: ArrayList<LineItem> = ArrayList()
        if (inputs != null) {
            val gson = createGson()
            val json = gson?.toJson(inputs)
            val listType = object : TypeToken<List<LineItem>>() {
            }.type
            resultLineItem = createGson()!!.fromJson(json, listType) as ArrayList<LineItem>
        }
        return resultLineItem
    }

    /**
     * Builds a new Gson on each call; the date pattern applies to Date fields both when writing
     * and when reading.
     */
    protected fun createGson(): Gson? {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ")
        return gsonBuilder.create()
    }

    /**
     * Contacts the provider only when isOpenCabHOS is true, asking it to "startNavigation" and
     * retrying on the bare-contract URI only if the first call throws. The vehicle-information
     * broadcast is sent in every case, even with no hos provider.
     */
    open fun sendStartGuidanceBroadcast() {

        if (isOpenCabHOS()) {
            val user = Prefs.getIdentity(application)
            val profile = user?.getOpenCabProviderProfile("org.opencabstandard.hos")

            if (profile != null) {
                var error = false

                try {
                    val uri = Uri.parse("content://" + profile.packageName + "." + profile.contract)
                    callProvider(uri, "startNavigation", "0.4")
                } catch (ex: Exception) {
                    Log.w(LOG_TAG, "Error calling content provider: ", ex)
                    Analytics.logException(ex)
                    error = true
                }

                if (error) {
                    try {
                        // Try with fallback path in case the provider does not have the proper path
                        val fallbackUri = Uri.parse("content://" + profile.contract)
                        callProvider(fallbackUri, "startNavigation", "0.4")
                    } catch (ex: Exception) {
                        Log.w(LOG_TAG, "Error calling content provider: ", ex)
                        Analytics.logException(ex)
                    }

                }

                if (error) {
                    Log.w(LOG_TAG, "Error calling content provider " + profile.contract)
                }

            } else {
                Log.d(LOG_TAG, "No authority found for HOS")
            }
        }

        sendVehicleInformationChangedBroadcast()
    }

    /**
     * Sends an explicit broadcast with the vehicle-information action to each
     * VehicleInformationChangedReceiver class in each vehicle-information consumer package. One
     * Intent is reused, and setting its component before each send targets only the receiver for
     * that pass of the loop.
     */
    open fun sendVehicleInformationChangedBroadcast() {
        val identityChangedIntent = Intent()
        var profiles: List<OpenCabProfile>? = null
        val appPrefs = Prefs.getIdentity(application)
        profiles = appPrefs?.getOpenCabConsumerProfiles("org.opencabstandard.vehicleinformation")
        var profileCount: Int? = null

        if (profiles != null) {
            profileCount = profiles.size
        }

        Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX OpenCab configuration contains $profileCount consumer profiles configured")

        if (profiles != null) {
            for (opencabProfile in profiles) {
                // Loop through opencab consumer profiles.
                // Try to send vehicle information changed intent to all configured consumer packages.

                Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX User's OpenCab configuration is configured for " + opencabProfile.packageName + " and ACTION_VEHICLE_INFORMATION_CHANGED event")

                val receiverNames = getReceiver(opencabProfile.packageName, "VehicleInformationChangedReceiver")
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application discovered " + receiverNames.size + " receiver(s) for package name "
                        + opencabProfile.packageName + " and receiver class VehicleInformationChangedReceiver")
                for (receiverName in receiverNames) {
                    identityChangedIntent.component = ComponentName(opencabProfile.packageName, receiverName)
                    identityChangedIntent.action = "com.opencabstandard.VEHICLE_INFORMATION_CHANGED"
                    Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application is attempting to broadcast VehicleInformationContract.ACTION_VEHICLE_INFORMATION_CHANGED " +
                            "event to package " + opencabProfile.packageName)
                    application.sendBroadcast(identityChangedIntent)
                }
            }
        }
    }

    /**
     * Mirrors sendStartGuidanceBroadcast but asks the provider to "endNavigation"; the
     * vehicle-information broadcast is again sent every time.
     */
    open fun sendEndGuidanceBroadcast() {

        if (isOpenCabHOS()) {
            val user = Prefs.getIdentity(application)
            val profile = user?.getOpenCabProviderProfile("org.opencabstandard.hos")

            if (profile != null) {
                var error = false

                try {
                    val uri = Uri.parse("content://" + profile.packageName + "." + profile.contract)
                    callProvider(uri, "endNavigation", "0.4")
                } catch (ex: Exception) {
                    Log.w(LOG_TAG, "Error calling content provider: ", ex)
                    Analytics.logException(ex)

                    error = true
                }

                if (error) {
                    try {
                        // Try with fallback path in case the provider does not have the proper path
                        val fallbackUri = Uri.parse("content://" + profile.contract)
                        callProvider(fallbackUri, "endNavigation", "0.4")
                    } catch (ex: Exception) {
                        Log.w(LOG_TAG, "Error calling content provider: ", ex)
                        Analytics.logException(ex)
                    }

                }

                if (error) {
                    Log.e(LOG_TAG, "Error calling content provider " + profile.contract)
                }

            } else {
                Log.d(LOG_TAG, "No authority found for HOS")
            }
        }
        sendVehicleInformationChangedBroadcast()
    }


    /**
     * Works like the vehicle broadcast but for identity consumers and IdentityChangedReceiver
     * classes. It runs from init as well as on the identity-changed event.
     */
    open fun sendIdentityInformationChangedBroadcast() {
        val identityChangedIntent = Intent()
        var profiles: List<OpenCabProfile>? = null
        val appPrefs = Prefs.getIdentity(application)
        profiles = appPrefs?.getOpenCabConsumerProfiles("org.opencabstandard.identity")
        var profileCount: Int? = null
        if (profiles != null) {
            profileCount = profiles.size
        }

        Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX OpenCab configuration contains $profileCount consumer profiles configured")

        if (profiles != null) {
            for (opencabProfile in profiles) {
                // Loop through opencab consumer profiles.
                // Try to send identity changed intent to all configured consumer packages.

                Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX User's OpenCab configuration is configured for " + opencabProfile.packageName + " and ACTION_IDENTITY_INFORMATION_CHANGED event")

                val receiverNames = getReceiver(opencabProfile.packageName, "IdentityChangedReceiver")
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application discovered " + receiverNames.size + " receiver(s) for package name "
                        + opencabProfile.packageName + " and receiver class IdentityChangedReceiver")
                var foundReceivers = false
                for (receiverName in receiverNames) {
                    identityChangedIntent.component = ComponentName(opencabProfile.packageName, receiverName)
                    identityChangedIntent.action = "org.opencabstandard.ACTION_IDENTITY_INFORMATION_CHANGED"
                    foundReceivers = true
                    Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application is attempting to broadcast IdentityContract.ACTION_IDENTITY_INFORMATION_CHANGED " +
                            "event to package " + opencabProfile.packageName)
                    application.sendBroadcast(identityChangedIntent)
                }

                // Checked per package, so two consumer packages that both lack receivers lead to
                // two calls. Because the first report stores the current time, the quiet period
                // lets at most one of them through.
                if (!foundReceivers) {
                    sendIdentityChangedBroadcastReceiversNotFoundReportIfNeeded()
                }
            }
        }
    }

    /**
     * Sends the driver-login action to the same IdentityChangedReceiver classes; no report check
     * is made when none are found.
     */
    private fun sendDriverLoginBroadcast() {
        val identityChangedIntent = Intent()
        var profiles: List<OpenCabProfile>? = null
        val appPrefs = Prefs.getIdentity(application)
        profiles = appPrefs?.getOpenCabConsumerProfiles("org.opencabstandard.identity")
        var profileCount: Int? = null
        if (profiles != null) {
            profileCount = profiles.size
        }

        Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX OpenCab configuration contains $profileCount consumer profiles configured")

        if (profiles != null) {
            for (opencabProfile in profiles) {
                // Loop through opencab consumer profiles.
                // Try to send driver login intent to all configured consumer packages.

                Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX User's OpenCab configuration is configured for " + opencabProfile.packageName + " and ACTION_DRIVER_LOGIN event")

                val receiverNames = getReceiver(opencabProfile.packageName, "IdentityChangedReceiver")
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application discovered " + receiverNames.size + " receiver(s) for package name "
                        + opencabProfile.packageName + " and receiver class IdentityChangedReceiver")
                for (receiverName in receiverNames) {
                    identityChangedIntent.component = ComponentName(opencabProfile.packageName, receiverName)
                    identityChangedIntent.action = "org.opencabstandard.ACTION_DRIVER_LOGIN"
                    Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application is attempting to broadcast IdentityContract.ACTION_DRIVER_LOGIN event to package " + opencabProfile.packageName)
                    application.sendBroadcast(identityChangedIntent)
                }
            }
        }
    }


    /**
     * Uses the same receivers and loop as the login broadcast, but the profiles come from the
     * authentication passed in rather than from Prefs. A null authentication sends nothing.
     */
    private fun sendDriverLogoutBroadcast(authentication: Authentication?) {
        val identityChangedIntent = Intent()
        var profiles: List<OpenCabProfile>? = null
        profiles = authentication?.getOpenCabConsumerProfiles("org.opencabstandard.identity")
        var profileCount: Int? = null
        if (profiles != null) {
            profileCount = profiles.size
        }

        Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX OpenCab configuration contains $profileCount consumer profiles configured")

        if (profiles != null) {
            for (opencabProfile in profiles) {
                // Loop through opencab consumer profiles.
                // Try to send driver logout intent to all configured consumer packages.

                Log.d(LOG_TAG, "$SUPPORT_LOG_PREFIX User's OpenCab configuration is configured for " + opencabProfile.packageName + " and ACTION_DRIVER_LOGOUT event")

                val receiverNames = getReceiver(opencabProfile.packageName, "IdentityChangedReceiver")
                Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application discovered " + receiverNames.size + " receiver(s) for package name "
                        + opencabProfile.packageName + " and receiver class IdentityChangedReceiver")
                for (receiverName in receiverNames) {
                    identityChangedIntent.component = ComponentName(opencabProfile.packageName, receiverName)
                    identityChangedIntent.action = "com.opencabstandard.ACTION_DRIVER_LOGOUT"
                    Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}Application is attempting to broadcast IdentityContract.ACTION_DRIVER_LOGOUT event to package " + opencabProfile.packageName)
                    application.sendBroadcast(identityChangedIntent)
                }
            }
        }
    }

    /**
     * Returns the fully qualified names of receivers declared by consumerPackageName whose class
     * name ends in "." plus type. For example, "com.app.IdentityChangedReceiver" matches the type
     * "IdentityChangedReceiver", but "com.app.MyIdentityChangedReceiver" does not. Returns an
     * empty list when the package isn't installed or has no such receiver.
     */
    open fun getReceiver(consumerPackageName: String, type: String): List<String> {
        // GET_RECEIVERS is required for packageInfo.receivers to be filled in. Receivers are
        // loaded for every installed package and then filtered by package name.
        val packages = application.packageManager.getInstalledPackages(PackageManager.GET_RECEIVERS)
        val receivers = ArrayList<String>()

        for (packageInfo in packages) {
            if (packageInfo.receivers == null) {
                continue
            }
            for (receiver in packageInfo.receivers) {
                if (packageInfo.packageName == consumerPackageName && receiver.name.endsWith(".$type")) {
                    receivers.add(receiver.name)
                }
            }
        }

        return receivers
    }

    /**
     * Checks whether the package in GEOTAB_OPENCAB_PROVIDER_PACKAGE_NAME declares a provider whose
     * authority entries contain the identity contract, using the same semicolon split and
     * substring match as hasProvider. Any exception, such as the package not being installed,
     * returns false without logging, and no Prefs flags or analytics are touched.
     */
    open fun isGeotabOpenCabIdentityProvider(context: Context?): Boolean {
        if (context == null) {
            Log.d(LOG_TAG, "Context is null when checking if GeoTab OpenCab identity provider is available")
            return false
        }

        var isFound = false

        try {
            val packageInfo = context.packageManager.getPackageInfo(GEOTAB_OPENCAB_PROVIDER_PACKAGE_NAME, PackageManager.GET_PROVIDERS)
            Log.d(LOG_TAG, "Context is null when checking if GeoTab OpenCab identity provider is available")
            for (provider in packageInfo.providers) {
                Log.d(LOG_TAG, "Found provider with authority " + provider.authority + " for package " + GEOTAB_OPENCAB_PROVIDER_PACKAGE_NAME)
            }

            for (provider in packageInfo.providers) {
                val authority = provider.authority
                if (authority == null) {
                    continue
                }
                val authorities = authority.split(";".toRegex()).toTypedArray()
                Log.d(LOG_TAG, "Comparing provider.authority: ${provider.authority} and profile.contract: org.opencabstandard.identity")
                for (tokenizedAuthority in authorities) {
                    if (tokenizedAuthority.contains("org.opencabstandard.identity")) {
                        Log.d(LOG_TAG, "Found matching contract")
                        isFound = true
                        break
                    }
                }
                if (isFound) {
                    break
                }
            }

        } catch (e: Exception) {
        }

        return isFound
    }

    /**
     * True when that same fixed package declares a receiver class ending in
     * ".IdentityChangedReceiver".
     */
    open fun isGeotabOpenCabIdentityConsumer(): Boolean {
        val packages = application.packageManager.getInstalledPackages(PackageManager.GET_RECEIVERS)

        for (packageInfo in packages) {
            if (packageInfo.receivers == null) {
                continue
            }
            for (receiver in packageInfo.receivers) {
                if (packageInfo.packageName == GEOTAB_OPENCAB_PROVIDER_PACKAGE_NAME && receiver.name.endsWith(".IdentityChangedReceiver")) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * True only when an identity is signed in and has no OpenCab configuration; false when there
     * is no identity.
     */
    open fun isGeotabOpenCabLegacy(): Boolean {
        val identity = Prefs.getIdentity(application)
        var isGeotabLegacy = false
        if (identity != null && identity.openCabConfiguration == null) {
            Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}User is configured to use legacy GeoTab provider")
            isGeotabLegacy = true
        } else {
            Log.d(LOG_TAG, "${SUPPORT_LOG_PREFIX}User is configured to use OpenCab GeoTab provider")
        }

        return isGeotabLegacy
    }

    /**
     * The frequency from Firebase Remote Config is read as hours and compared with the time of the
     * last report stored in Prefs, where -1 means no report yet. For example, with a frequency of
     * 24 and a last report 30 hours ago, 30 >= 24, so the report is sent and the current time
     * stored; with a last report 10 hours ago nothing is sent.
     */
    private fun sendIdentityChangedBroadcastReceiversNotFoundReportIfNeeded() {
        // A report is submitted automatically when the remote config
        // auto_capture_logs_identity_changed_frequency is enabled (> 0) and the
        // quiet period since the previously submitted report has passed.
        val frequency = FirebaseRemoteConfig.getInstance().getLong("auto_capture_logs_identity_changed_frequency")
        Log.d(LOG_TAG, "auto_capture_logs_identity_changed_frequency is set to $frequency")

        if (frequency > 0) {
            Log.d(LOG_TAG, "autoCaptureLogsIdentityChangedEnabled is enabled")
            val autoCaptureLogsIdentityChangedDate = Prefs.getAutoCaptureLogsIdentityChangedDate(application, -1L)

            // Used only for logging; -1 is not a real time, so it is logged as is instead of being
            // formatted.
            if (autoCaptureLogsIdentityChangedDate != null && autoCaptureLogsIdentityChangedDate == -1L) {
                Log.d(LOG_TAG, "autoCaptureLogsIdentityChangedFrequency date for previously submitted report is $autoCaptureLogsIdentityChangedDate")
            } else {
                val dtf: DateFormat = SimpleDateFormat("MMM dd yyyy HH:mm:ss z", Locale.getDefault())
                Log.d(LOG_TAG, "autoCaptureLogsIdentityChangedFrequency date for previously submitted report is ${dtf.format(Date(autoCaptureLogsIdentityChangedDate!!))}")
            }

            // If date is unknown then no report has been submitted.
            var sendReport = autoCaptureLogsIdentityChangedDate == -1L

            if (!sendReport) {
                // PeriodType.hours counts whole hours, so 23 hours 59 minutes counts as 23 and
                // does not reach a frequency of 24.
                val timePassed = Period(autoCaptureLogsIdentityChangedDate!!, Date().time, PeriodType.hours())
                sendReport = timePassed.hours >= frequency

                val dtf: DateFormat = SimpleDateFormat("MMM dd yyyy HH:mm:ss z", Locale.getDefault())
                val date = Date(autoCaptureLogsIdentityChangedDate).toInstant().plus(Duration.ofHours(frequency))
                Log.d(LOG_TAG, "autoCaptureLogsIdentityChangedFrequency quiet period has ${if (sendReport) "passed" else "not passed"}. "
                        + "Next report will be submitted on ${dtf.format(Date.from(date))}")
            }

            if (sendReport) {
                Log.d(LOG_TAG, "Submitted autoCaptureLogsIdentityChangedFrequency log")
                // The time is stored before sendAutoReport runs, so the quiet period restarts
                // whatever the report's outcome.
                Prefs.setAutoCaptureLogsIdentityChangedDate(application, Date().time)
                mReportManager?.sendAutoReport()
            }

        } else {
            Log.d(LOG_TAG, "auto_capture_logs_identity_changed_frequency is disabled")
        }
    }



    companion object {
        /**
         * Prefix for log lines meant for support staff.
         */
        const val SUPPORT_LOG_PREFIX = "SUPPORT_LOG: "
        /** The error callProvider's answer holds when the provider did not answer in time. */
        private const val TIMED_OUT_ERROR = "Timed out."
        private const val GEOTAB_OPENCAB_PROVIDER_PACKAGE_NAME = "com.geotab.androidCheckmate"

        /**
         * Posts the toast to the main looper so it can be called from any thread.
         */
        fun makeToast(context: Context, message: String, length: Int) {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, length).show() }
        }
    }
}

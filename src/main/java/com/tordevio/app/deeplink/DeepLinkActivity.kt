/*
 * Routes an incoming deep link to an app screen. onCreate injects dependencies, passes the
 * intent's data URI to the view model for parsing, and collects its state while started. Once the
 * route is no longer ParsingLink, navigateToActivity starts the matching activity and finishes
 * this one. Load links look up the load through LoadManager and pick a trip planner, list or
 * detail screen, while dashboard and unknown links open the dashboard.
 */
package com.tordevio.app.deeplink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.dashboard.DashboardActivity
import com.tordevio.app.loads.LoadDetailActivity
import com.tordevio.app.loads.LoadListActivity
import com.tordevio.app.loads.TripPlannerActivity
import com.tordevio.sdk.loads.LoadManager
import com.tordevio.sdk.loads.loadCacheAsync
import com.tordevio.sdk.util.inject.InjectingApplication
import javax.inject.Inject
import kotlinx.coroutines.launch

class DeepLinkActivity : AppCompatActivity() {
    @Inject
    lateinit var loadManager: LoadManager

    private val viewModel: DeepLinkViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectingApplication).appComponent.inject(this)
        Log.d(LOG_TAG, "onCreate()")
        // Without a data URI nothing is parsed or collected, so no navigation happens.
        intent?.data?.let { data ->
            viewModel.handleDeeplink(intent?.data!!)

            lifecycleScope.launch {
                // Collection runs only while started; on each restart the StateFlow first re-emits
                // its current value.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.deepLinkState.collect { state ->
                        if (!(state.route is ParsingLink)) {
                            navigateToActivity(state.route)
                        }
                    }
                }
            }
        }
    }

    /**
     * Any route other than the three handled ones, such as ParsingLink, only finishes; finish()
     * also runs after every branch.
     */
    internal fun navigateToActivity(deeplinkType: DeeplinkType) {
        when (deeplinkType) {
            is LoadLink -> handleLoadLink(deeplinkType)
            is DashboardLink -> handleDashboardLink()
            is UnknownLink -> {
                handleUnknownLink(deeplinkType)
            }
            else -> finish()
        }
        finish()
    }

    private fun handleLoadLink(loadLink: LoadLink) {
        lifecycleScope.launch {
            loadManager.loadCacheAsync()
            val load = loadManager.getLoadByOrderNumber(loadLink.orderNumber)
            val context: com.tordevio.app.Application =
                application as com.tordevio.app.Application
            val hasValidHereCredentials = context.hasHereCredentials()
            val isTablet = resources.getBoolean(R.bool.is_tablet)
            // Screen choice for a found load, checked in order: trip planner when enabled and HERE
            // credentials exist, then the load list on tablets, else load detail keyed by order
            // number rather than load id.
            val intent = if (load != null) {
                Analytics.logEvent(Analytics.DeeplinkEvent.DEEP_LINK_LOAD_SUCCESS)
                when {
                    (load.isTripPlannerEnabled && hasValidHereCredentials) -> Intent(
                        this@DeepLinkActivity,
                        TripPlannerActivity::class.java
                    ).apply {
                        putExtra("ARG_LOAD_ID", load.id)
                    }

                    isTablet -> Intent(
                        this@DeepLinkActivity,
                        LoadListActivity::class.java
                    ).apply {
                        putExtra("ARG_LOAD_ID", load.id)
                    }

                    else -> Intent(this@DeepLinkActivity, LoadDetailActivity::class.java).apply {
                        putExtra("ARG_ORDER_NUMBER", loadLink.orderNumber)
                    }
                }
            } else {
                Analytics.logEvent(Analytics.DeeplinkEvent.DEEP_LINK_LOAD_FAILURE)
                // A missing load still opens the list, passing the order number under a failure
                // extra.
                Intent(this@DeepLinkActivity, LoadListActivity::class.java).apply {
                    putExtra("failed-load-deeplink", loadLink.orderNumber)
                }
            }
            startActivity(intent)
        }
    }

    private fun handleDashboardLink() {
        val intent = Intent(this@DeepLinkActivity, DashboardActivity::class.java)
        startActivity(intent)
    }

    private fun handleUnknownLink(unknownLink: UnknownLink) {
        Log.i(LOG_TAG, unknownLink.errorString)
        // Unknown links fall back to the dashboard after logging their message.
        val intent = Intent(this@DeepLinkActivity, DashboardActivity::class.java)
        startActivity(intent)
    }

    companion object {
        private val LOG_TAG = DeepLinkActivity::class.java.canonicalName
    }
}

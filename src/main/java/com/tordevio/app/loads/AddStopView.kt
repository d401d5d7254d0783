/*
 * Provides a stop-search pane that turns typed text into place suggestions and reports the chosen
 * stop to the rest of the app through EventBus events. Text changes and submits call doSearch,
 * which asks SearchManager for suggestions around mMapCenter. The callback feeds
 * processSearchResults or handleError, and both rebuild the list adapter over the shared mResults
 * list. Tapping a suggestion turns it into a Stop held in mSelected and enables the add button,
 * whose click posts a close event followed by a StopAddedEvent. setMapCenter must be called before
 * any search can run.
 */
package com.tordevio.app.loads

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordevio.app.R
import com.tordevio.app.analytics.Analytics
import com.tordevio.app.loads.event.AddStopClearedEvent
import com.tordevio.app.loads.event.AddStopClosedEvent
import com.tordevio.app.loads.event.AddStopSelectedEvent
import com.tordevio.app.loads.event.StopAddedEvent
import com.tordevio.app.navigation.NavigationUtil
import com.tordevio.app.news.DividerItemDecoration
import com.tordevio.app.search.AutosuggestRecyclerAdapter
import com.tordevio.app.search.SearchManager
import com.tordevio.app.search.Suggestion
import com.tordevio.sdk.loads.Stop
import com.tordevio.sdk.util.inject.InjectingApplication
import com.here.sdk.core.GeoCoordinates
import com.here.sdk.search.SuggestionType

import de.greenrobot.event.EventBus

import java.util.ArrayList

import javax.inject.Inject

class AddStopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val LOG_TAG = this.javaClass.canonicalName

    /**
     * Filled by appComponent.inject in init; if it stays null, the ?. call in doSearch sends no
     * request.
     */
    @JvmField
    @Inject
    var mSearchManager: SearchManager? = null

    var mAddButton: View? = null

    var mErrorView: TextView? = null

    /**
     * Stays null until setMapCenter is called, and while it is null doSearch returns before
     * searching.
     */
    var mMapCenter: GeoCoordinates? = null

    /**
     * Latest query handed to doSearch, compared against each callback's query to drop late results
     * from older searches.
     */
    var mQuery: String? = null

    /**
     * The one list object behind every adapter built here; it is cleared and refilled in place
     * rather than replaced.
     */
    var mResults: MutableList<Suggestion> = ArrayList()

    var mYourLocation: ViewGroup? = null

    var mAddYourLocation: View? = null

    var mListener: AutosuggestRecyclerAdapter.ItemClickListener? = null

    var mResultsAdapter: AutosuggestRecyclerAdapter? = null

    var mResultsView: RecyclerView? = null

    var mSearchView: SearchView? = null

    var mSearchContainer: ViewGroup? = null

    /**
     * Stop built from the tapped suggestion; when non-null, close() asks for confirmation before
     * discarding it.
     */
    var mSelected: Stop? = null

    var query: String
        get() = mSearchView?.query.toString()
        set(query) {
            // Passing false only changes the text and does not submit it.
            mSearchView?.setQuery(query, false)
        }

    /**
     * Injection runs first so mSearchManager is set before any listener can fire, and inflate must
     * precede the findViewById calls.
     */
    init {
        (context.applicationContext as InjectingApplication).appComponent.inject(this)
        inflate(context, R.layout.view_add_stop, this)
        val activity = getContext()
        mSearchView = findViewById(R.id.add_stop_search)
        mAddButton = findViewById(R.id.add_stop)
        mErrorView = findViewById(R.id.add_stop_error)
        mYourLocation = findViewById(R.id.your_location_suggestion)
        mAddYourLocation = findViewById(R.id.add_your_location_stop)
        // The close event is posted before the StopAddedEvent carrying the current selection, and
        // the selection is cleared only after both are sent.
        mAddButton?.setOnClickListener { v ->
            // close add stop screen
            EventBus.getDefault().post(AddStopClosedEvent())
            // add stop info
            EventBus.getDefault().post(StopAddedEvent(mSelected))
            mSelected = null
            // clear search text
            mSearchView?.setQuery(null, false)
        }
        // The "your location" row posts a selection with a null stop and reveals a second button
        // instead of adding the stop straight away.
        mYourLocation?.setOnClickListener { v ->
            closeKeyboard()
            // set stop info to null, and show add screen
            EventBus.getDefault().post(AddStopSelectedEvent(null))
            mAddYourLocation?.visibility = View.VISIBLE
            mSelected = null
            mSearchView?.setQuery(null, false)
        }
        // Adds a stop of null, independent of any suggestion held in mSelected.
        mAddYourLocation?.setOnClickListener { v ->
            closeKeyboard()
            // close add stop screen
            EventBus.getDefault().post(AddStopClosedEvent())
            // add stop info
            EventBus.getDefault().post(StopAddedEvent(null))
            mSelected = null
            // clear search text
            mSearchView?.setQuery(null, false)
        }

        val flags = mSearchView?.imeOptions
        // Adds IME_FLAG_NO_EXTRACT_UI to the existing options so the keyboard does not switch to
        // its full-screen extracted editor.
        mSearchView?.setImeOptions(flags!! or EditorInfo.IME_FLAG_NO_EXTRACT_UI)

        mSearchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                Log.d(LOG_TAG, "onQueryTextSubmit(): " + query)
                if (query != null) {
                    doSearch(query)
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                // Emptied text resets everything: results, selection, adapter and add button, then
                // tells listeners the stop was cleared.
                if (newText.isEmpty()) {
                    mResults.clear()
                    mSelected = null
                    mResultsAdapter = AutosuggestRecyclerAdapter(activity, mResults, mListener)
                    mResultsView?.adapter = mResultsAdapter
                    mAddButton?.isEnabled = false
                    EventBus.getDefault().post(AddStopClearedEvent())
                } else if (newText.isNotEmpty() && newText.length > 3) {
                    doSearch(newText)
                }
                return false
            }
        })

        mListener = object : AutosuggestRecyclerAdapter.ItemClickListener {
            override fun onSelected(v: View, position: Int) {
                Log.d(LOG_TAG, "Item selected: " + position)
                // position indexes the current contents of mResults, which the adapter displays.
                val sel = mResults[position]
                handleSelectedAutoSuggest(sel)
                closeKeyboard()
            }

            // Does the same as the add button's click handler.
            override fun onAdded(v: View, position: Int) {
                Log.d(LOG_TAG, "Item added: " + position)
                // close add stop screen
                EventBus.getDefault().post(AddStopClosedEvent())
                // add stop info
                EventBus.getDefault().post(StopAddedEvent(mSelected))
                mSelected = null
                // clear search text
                mSearchView?.setQuery(null, false)
            }
        }

        mResultsView = findViewById(R.id.add_stop_recycler)
        mResultsAdapter = AutosuggestRecyclerAdapter(activity, mResults, mListener)

        val llm = LinearLayoutManager(activity)
        llm.orientation = LinearLayoutManager.VERTICAL
        mResultsView?.layoutManager = llm
        // Results are laid out vertically with a divider between rows.
        mResultsView?.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))

        mSearchContainer = findViewById(R.id.add_stop_search_container)
        orientation = LinearLayout.VERTICAL
    }

    fun setMapCenter(mapCenter: GeoCoordinates) {
        mMapCenter = mapCenter
    }

    fun doSearch(query: String) {

        // A new search drops any earlier selection and refreshes the list so it no longer shows
        // one.
        if (mSelected != null) {
            mSelected = null
            mResultsAdapter?.notifyDataSetChanged()
        }
        // mQuery is recorded even when the map center is missing, so results of earlier searches
        // are dropped from now on.
        mQuery = query
        mErrorView?.visibility = View.GONE
        Log.d(LOG_TAG, "doSearch: " + query)

        if (mMapCenter == null) {
            Log.d(LOG_TAG, "Skipping due to missing map center.")
            return
        }

        Log.d(LOG_TAG, "Searching with center: " + mMapCenter)

        // An error string takes priority; only when it is null are the suggestions processed.
        val callback = object : SearchManager.SearchCallback {
            override fun onSearchFinished(query: String, suggestions: List<Suggestion>?, error: String?) {
                Log.d(LOG_TAG, "onSearchFinished()")
                if (error != null) {
                    handleError(error)
                } else {
                    processSearchResults(query, suggestions)
                }
            }
        }
        mSearchManager?.doSearch(callback, query, mMapCenter!!)
    }

    private fun processSearchResults(query: String, suggests: List<Suggestion>?) {
        // If "Main" is typed and then "Main St", late results for "Main" differ from mQuery "Main
        // St" and are ignored.
        if (query != mQuery) {
            // These aren't the results we are looking for.
            Log.d(LOG_TAG, "Skipping results for " + query)
            return
        }
        Log.d(LOG_TAG, "Found results for " + query + ": " + suggests?.size)
        // Casting context to Activity means this view must be created with an Activity as its
        // context.
        val activity = context as Activity

        mResults.clear()
        if (suggests != null && suggests.isNotEmpty()) {
            for (s in suggests) {
                Log.d(LOG_TAG, "Type: " + s.type.name)
                // Only PLACE suggestions are kept; if none remain, the no-results message is shown
                // through handleError.
                if (s.type == SuggestionType.PLACE) {
                    mResults.add(s)
                }
            }
        }

        if (mResults.size == 0) {
            val message = activity.getString(R.string.add_stop_no_results)
            handleError(message)
        } else {
            mErrorView?.visibility = View.GONE
        }

        // A new adapter is attached over the refilled list instead of notifying the old one.
        mResultsAdapter = AutosuggestRecyclerAdapter(activity, mResults, mListener)
        mResultsView?.adapter = mResultsAdapter
    }

    private fun handleSelectedAutoSuggest(sel: Suggestion?) {
        // A Stop is created only when the suggestion carries a place; otherwise the generic
        // add-stop error is shown and the selection is left as it was.
        if (sel != null && sel.place != null) {
            Log.d(LOG_TAG, "Got place result")
            mSelected = NavigationUtil.createStopFromPlace(sel.place!!)
            // update stop info
            EventBus.getDefault().post(AddStopSelectedEvent(mSelected))
            mAddButton?.isEnabled = true
            mErrorView?.visibility = View.GONE
        } else {
            Log.w(LOG_TAG, "Selected place is null.")
            val message = this.resources.getString(R.string.add_stop_error)
            handleError(message)
        }
    }

    fun close() {
        // With a pending selection, the user must confirm discarding it; without one, the pane
        // closes at once.
        if (mSelected != null) {
            val context = context
            val builder = AlertDialog.Builder(context)
            builder.setMessage(R.string.add_stop_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.add_stop_discard) { dialog, id ->
                        // clear search
                        EventBus.getDefault().post(AddStopClearedEvent())
                        // do the close
                        EventBus.getDefault().post(AddStopClosedEvent())
                        mSelected = null
                        Analytics.logEvent(Analytics.TripPlannerEvent.ADD_STOP_PANE_CLOSED)
                    }
                    .setNegativeButton(R.string.cancel) { dialog, id -> dialog.cancel() }
            val alert = builder.create()
            alert.setTitle(R.string.add_stop_dialog_title)
            alert.show()
        } else {
            // do the close
            EventBus.getDefault().post(AddStopClosedEvent())
        }
    }

    private fun closeKeyboard() {
        // Hides the soft keyboard attached to the search field's window; a missing input service
        // is skipped.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchView?.windowToken, 0)
        }
    }

    private fun handleError(message: String) {
        Log.d(LOG_TAG, "handleError(): " + message)
        // Like processSearchResults, this requires an Activity context.
        val activity = context as Activity
        mResults.clear()

        // Attaching a fresh adapter over the emptied list clears the rows on screen before the
        // message is shown.
        mResultsAdapter = AutosuggestRecyclerAdapter(activity, mResults, mListener)
        mResultsView?.adapter = mResultsAdapter

        mErrorView?.visibility = View.VISIBLE
        mErrorView?.text = message
    }
}

/*
 * Runs text-based place suggestions through the map SDK's search engine and passes them to a
 * callback as Suggestion objects. The init block injects the config through the application
 * component, so the application must be an InjectingApplication. doSearch limits the query to the
 * United States, Mexico and Canada around a center point and asks for at most MAX_RESULTS
 * suggestions. It keeps an Espresso idling counter raised until the SDK answers.
 */
package com.tordevio.app.search

import android.util.Log
import com.tordevio.app.Application
import com.tordevio.app.R
import com.tordevio.app.util.EspressoIdlingResource
import com.tordevio.sdk.util.IConfig
import com.tordevio.sdk.util.inject.InjectingApplication
import com.here.sdk.core.CountryCode
import com.here.sdk.core.GeoCoordinates
import com.here.sdk.search.SearchEngine
import com.here.sdk.search.SearchError
import com.here.sdk.search.TextQuery
import javax.inject.Inject

open class SearchManager constructor(var application: Application) {
    private val LOG_TAG: String = javaClass.canonicalName

    @Inject
    lateinit var mConfig: IConfig

    /**
     * Receives either a list with a null error, or a null list with a localized error message.
     */
    interface SearchCallback {
        fun onSearchFinished(query: String, suggestions: List<Suggestion>?, error: String?)
    }

    open fun doSearch(callback: SearchCallback, query: String, center: GeoCoordinates) {
        Log.d(LOG_TAG, "doSearch: $query")
        val searchEngine = SearchEngine()
        val countries: MutableList<CountryCode> = ArrayList<CountryCode>()
        countries.add(CountryCode.USA)
        countries.add(CountryCode.MEX)
        countries.add(CountryCode.CAN)
        val searchArea = TextQuery.Area(countries, center)
        val textQuery = TextQuery(query, searchArea)
        val searchOptions = com.here.sdk.search.SearchOptions()
        searchOptions.maxItems = MAX_RESULTS
        // Paired with the decrement in the callback so UI tests wait for the asynchronous search.
        EspressoIdlingResource.increment()
        searchEngine.suggest(textQuery, searchOptions) { searchError, list ->
            EspressoIdlingResource.decrement()
            // NO_RESULTS_FOUND is not a failure here; it falls through and reports an empty list.
            if (searchError != null && searchError !== SearchError.NO_RESULTS_FOUND) {
                Log.w(LOG_TAG, "Search error for $query: ${searchError.name}")
                callback.onSearchFinished(query, null,
                        application.resources.getString(R.string.add_stop_error))
                return@suggest
            }
            val suggestions = ArrayList<Suggestion>()
            if (list != null) {
                for (i in list) {
                    val place = Place(i.place?.address, i.place?.geoCoordinates)
                    suggestions.add(Suggestion(i.title, i.type, place))
                }
            }
            callback.onSearchFinished(query, suggestions, null)
        }
    }

    companion object {
        // The maximum number of proposed results.
        const val MAX_RESULTS = 25
    }

    init {
        (application as InjectingApplication).appComponent.inject(this)
    }
}

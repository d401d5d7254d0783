// Stand-in for HERE SDK's SearchEngine. Without HERE's search service it knows no place names: a
// query that is a latitude and longitude ("41.88, -87.63") gives one place suggestion there, any
// other text gives none (NO_RESULTS_FOUND). The answer comes on the main thread.
package com.here.sdk.search;

import android.os.Handler;
import android.os.Looper;

import com.here.sdk.core.GeoCoordinates;

import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchEngine {
    private static final Pattern LAT_LNG =
            Pattern.compile("\\s*([-+]?\\d{1,2}(?:\\.\\d+)?)\\s*[,\\s]\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)\\s*");

    public void suggest(TextQuery query, SearchOptions options, SuggestCallback callback) {
        GeoCoordinates coordinates = parse(query.query);
        Handler handler = new Handler(Looper.getMainLooper());
        if (coordinates == null || (options.maxItems != null && options.maxItems < 1)) {
            handler.post(() -> callback.onSuggestCompleted(SearchError.NO_RESULTS_FOUND, null));
            return;
        }
        Address address = new Address();
        address.addressText = String.format(Locale.US, "%.6f, %.6f", coordinates.latitude, coordinates.longitude);
        Suggestion suggestion = new Suggestion(address.addressText, SuggestionType.PLACE, new Place(address, coordinates));
        handler.post(() -> callback.onSuggestCompleted(null, Collections.singletonList(suggestion)));
    }

    /** The coordinates the text names, or null when it names none within range. */
    private static GeoCoordinates parse(String text) {
        Matcher m = text != null ? LAT_LNG.matcher(text) : null;
        if (m == null || !m.matches()) {
            return null;
        }
        double latitude = Double.parseDouble(m.group(1));
        double longitude = Double.parseDouble(m.group(2));
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return null;
        }
        return new GeoCoordinates(latitude, longitude);
    }
}

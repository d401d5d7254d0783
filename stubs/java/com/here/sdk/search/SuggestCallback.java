// Stand-in for HERE SDK's SuggestCallback: receives the answer to a suggest call.
package com.here.sdk.search;

import java.util.List;

public interface SuggestCallback {
    void onSuggestCompleted(SearchError error, List<Suggestion> suggestions);
}

// Stand-in for HERE SDK's SearchError: why a search gave no suggestions.
package com.here.sdk.search;

public enum SearchError {
    NO_RESULTS_FOUND
}

// Stand-in for HERE SDK's SearchOptions: the most suggestions a search may give.
package com.here.sdk.search;

public final class SearchOptions {
    public Integer maxItems;
}

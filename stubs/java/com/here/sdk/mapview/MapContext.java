// Stand-in for HERE SDK's MapContext: the map's shared context, holding the names of the data
// sources made for it so layers can draw from them.
package com.here.sdk.mapview;

import java.util.HashSet;
import java.util.Set;

public final class MapContext {
    private final Set<String> mDataSources = new HashSet<>();

    /** Called by a data source when it is made. */
    public synchronized void addDataSource(String name) {
        mDataSources.add(name);
    }

    /** Called by a data source when it is destroyed. */
    public synchronized void removeDataSource(String name) {
        mDataSources.remove(name);
    }

    synchronized boolean hasDataSource(String name) {
        return mDataSources.contains(name);
    }
}

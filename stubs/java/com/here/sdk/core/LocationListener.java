// Stand-in for HERE SDK's LocationListener: receives position fixes.
package com.here.sdk.core;

public interface LocationListener {
    void onLocationUpdated(Location location);
}

// Stand-in for HERE SDK's MapView: the map view the layouts place; see MapViewBase.
package com.here.sdk.mapview;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewBase {

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

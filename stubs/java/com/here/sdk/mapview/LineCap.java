// Stand-in for HERE SDK's LineCap: how the ends of a map polyline are drawn.
package com.here.sdk.mapview;

public enum LineCap {
    ROUND
}

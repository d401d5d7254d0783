// Stand-in for HERE SDK's MapError: why a scene failed to load. The stand-in's scenes always load,
// so it has no values to report.
package com.here.sdk.mapview;

public enum MapError {
}

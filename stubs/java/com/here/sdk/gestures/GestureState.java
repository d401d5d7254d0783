// Stand-in for HERE SDK's GestureState: the phase of a continuous gesture.
package com.here.sdk.gestures;

public enum GestureState {
    BEGIN,
    UPDATE,
    END
}

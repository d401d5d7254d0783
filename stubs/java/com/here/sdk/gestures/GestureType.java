// Stand-in for HERE SDK's GestureType: the gestures whose default map action can be turned off.
package com.here.sdk.gestures;

public enum GestureType {
    DOUBLE_TAP,
    PAN,
    PINCH_ROTATE,
    TWO_FINGER_PAN
}

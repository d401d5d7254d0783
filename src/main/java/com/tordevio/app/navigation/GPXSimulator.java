/*
 * The constructor takes a context, a file name and a speed, and keeps none of them.
 */
package com.tordevio.app.navigation;

import android.content.Context;

public class GPXSimulator {
    public GPXSimulator(Context context, String fileName, Double speed) {

    }
}

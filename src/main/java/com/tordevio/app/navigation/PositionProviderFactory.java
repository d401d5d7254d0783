/*
 * Creates the app's PositionProvider: always a FusedPositionProvider built from the context,
 * whatever guidance and speedFactor are.
 */
package com.tordevio.app.navigation;

import android.content.Context;

public class PositionProviderFactory {

    public static PositionProvider createProvider(Context context,
                                                  String guidance,
                                                  Double speedFactor) {
        return new FusedPositionProvider(context);
    }
}

// Stand-in for HERE SDK's MapImageFactory: makes marker images.
package com.here.sdk.mapview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class MapImageFactory {
    /** Any drawable resource, bitmap or vector. */
    public static MapImage fromResource(Resources resources, int resourceId) {
        Drawable drawable = resources.getDrawable(resourceId, null);
        return new MapImage(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static MapImage fromBitmap(Bitmap bitmap) {
        return new MapImage(bitmap.getWidth(), bitmap.getHeight());
    }
}

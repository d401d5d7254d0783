// Stand-in for HERE SDK's IconProvider: draws road shield icons, here a plain white shield with a
// dark border and the route number, delivered on the main thread.
package com.here.sdk.mapview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

public final class IconProvider {

    public interface IconCallback {
        void onCreateIconReply(Bitmap icon, String description, IconProviderError error);
    }

    public IconProvider(MapContext mapContext) {
    }

    /**
     * The scheme argument is never read, so every scheme gets the same white shield, unlike HERE
     * SDK, which draws the shield in the style of the map scheme it is given.
     */
    public void createRoadShieldIcon(RoadShieldIconProperties properties, MapScheme scheme,
                                     int width, int height, IconCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (width <= 0 || height <= 0) {
            handler.post(() -> callback.onCreateIconReply(null, null, IconProviderError.ILLEGAL_ARGUMENT));
            return;
        }
        String label = properties.routeNumberName != null ? properties.routeNumberName : "";
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float border = Math.max(1f, Math.min(width, height) / 16f);
        RectF shield = new RectF(border / 2, border / 2, width - border / 2, height - border / 2);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(shield, border * 2, border * 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xFF202020);
        canvas.drawRoundRect(shield, border * 2, border * 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 2f);
        float textWidth = paint.measureText(label);
        if (textWidth > width - 4 * border) {
            paint.setTextSize(paint.getTextSize() * (width - 4 * border) / textWidth);
        }
        canvas.drawText(label, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        String description = properties.region + " " + label;
        handler.post(() -> callback.onCreateIconReply(bitmap, description, null));
    }
}

/*
 * Checks CropBounds conversions. Pixel corners divided by the image size become fractional bounds
 * and convert back to the same pixels, and normalize pulls dragged corners back to the 0 to 1
 * range. A Parcel round trip keeps the fractional flag and every corner.
 */
package com.tordevio.sdk.scanning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Detected corners become fractional bounds, and the crop turns them back into the same pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropBoundsTest {

    @Test
    public void pixelCornersComeBackUnchangedThroughFractionalBounds() {
        // 251/1000 and 7/750 are not exact as floats; truncating instead of rounding loses a pixel.
        int[] corners = {251, 7, 990, 13, 985, 740, 506, 742};
        // Each x is divided by 1000 and each y by 750.
        CropBounds bounds = CropBounds.fromIntArray(corners, 1000, 750);

        assertTrue(bounds.fractional);
        // For example, 251 / 1000 gives 0.251 for the top-left x.
        assertEquals(0.251f, bounds.topLeft.x, 1e-6);
        CropBounds absolute = bounds.convertFromFractionalToAbsolute(1000, 750);
        assertFalse(absolute.fractional);
        // Converting back at the same size must give every original pixel exactly.
        assertArrayEquals(corners, absolute.toIntArray());
        // Converting absolute bounds again keeps the pixels.
        assertArrayEquals(corners, absolute.convertFromFractionalToAbsolute(2000, 1500).toIntArray());
    }

    @Test
    public void cornersDraggedOffTheImageAreKeptOnIt() {
        CropBounds bounds = CropBounds.fromFloatArray(new float[] {0.02f, 0.02f, 0.98f, 0.02f, 0.98f, 0.98f, 0.02f, 0.98f});
        bounds.topLeft.x -= 0.1f;
        bounds.bottomRight.y += 0.1f;
        // The top-left x, now about -0.08, and the bottom-right y, about 1.08, are clamped to 0
        // and 1; the bottom-right x stays 0.98.
        bounds.normalize();

        assertEquals(0f, bounds.topLeft.x, 0f);
        assertEquals(1f, bounds.bottomRight.y, 0f);
        assertEquals(0.98f, bounds.bottomRight.x, 0f);
    }

    @Test
    public void parcelRoundTripKeepsEveryCorner() {
        CropBounds bounds = CropBounds.fromIntArray(new int[] {10, 20, 300, 25, 310, 400, 5, 390}, 320, 480);
        Parcel parcel = Parcel.obtain();
        bounds.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CropBounds read = CropBounds.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The fractional flag survives the parcel along with the corners.
        assertTrue(read.fractional);
        assertArrayEquals(bounds.convertFromFractionalToAbsolute(320, 480).toIntArray(),
                read.convertFromFractionalToAbsolute(320, 480).toIntArray());
    }
}

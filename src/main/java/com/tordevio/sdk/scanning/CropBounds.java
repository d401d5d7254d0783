package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The four corners of the part of an image to keep. Fractional bounds hold each corner as a
 * fraction of the image's width and height (0 to 1); absolute bounds hold pixels.
 */
public class CropBounds implements Parcelable {

    public static class CropPoint {
        @Expose
        public float x;
        @Expose
        public float y;

        public CropPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }

    @Expose
    public boolean fractional;
    @Expose
    public CropPoint topLeft;
    @Expose
    public CropPoint topRight;
    @Expose
    public CropPoint bottomRight;
    @Expose
    public CropPoint bottomLeft;

    public CropBounds() {
    }

    /**
     * Corners in pixels of an image of the given size, in the order top-left x, y, top-right x, y,
     * bottom-right x, y, bottom-left x, y; the bounds made are fractional.
     */
    public static CropBounds fromIntArray(int[] corners, int width, int height) {
        float[] points = new float[8];
        for (int i = 0; i < 8; i += 2) {
            points[i] = (float) corners[i] / width;
            points[i + 1] = (float) corners[i + 1] / height;
        }
        return fromFloatArray(points);
    }

    /**
     * Corners as fractions of the image's size, in the same order as fromIntArray.
     */
    public static CropBounds fromFloatArray(float[] points) {
        CropBounds bounds = new CropBounds();
        bounds.fractional = true;
        bounds.topLeft = new CropPoint(points[0], points[1]);
        bounds.topRight = new CropPoint(points[2], points[3]);
        bounds.bottomRight = new CropPoint(points[4], points[5]);
        bounds.bottomLeft = new CropPoint(points[6], points[7]);
        bounds.normalize();
        return bounds;
    }

    /**
     * New absolute bounds for an image of the given size. Bounds that are already absolute are
     * copied as they are.
     */
    public CropBounds convertFromFractionalToAbsolute(int width, int height) {
        float sx = fractional ? width : 1;
        float sy = fractional ? height : 1;
        CropBounds absolute = new CropBounds();
        absolute.fractional = false;
        absolute.topLeft = new CropPoint(topLeft.x * sx, topLeft.y * sy);
        absolute.topRight = new CropPoint(topRight.x * sx, topRight.y * sy);
        absolute.bottomRight = new CropPoint(bottomRight.x * sx, bottomRight.y * sy);
        absolute.bottomLeft = new CropPoint(bottomLeft.x * sx, bottomLeft.y * sy);
        return absolute;
    }

    /**
     * The corners rounded to whole numbers, in the order fromIntArray reads them.
     */
    public int[] toIntArray() {
        return new int[] {
                Math.round(topLeft.x), Math.round(topLeft.y),
                Math.round(topRight.x), Math.round(topRight.y),
                Math.round(bottomRight.x), Math.round(bottomRight.y),
                Math.round(bottomLeft.x), Math.round(bottomLeft.y)
        };
    }

    /**
     * Keeps every corner on the image: fractions within 0 and 1, pixels not below 0.
     */
    public void normalize() {
        for (CropPoint point : new CropPoint[] {topLeft, topRight, bottomRight, bottomLeft}) {
            point.x = Math.max(0f, fractional ? Math.min(1f, point.x) : point.x);
            point.y = Math.max(0f, fractional ? Math.min(1f, point.y) : point.y);
        }
    }

    @Override
    public String toString() {
        return "<CropBounds fractional=" + fractional + " topLeft=" + topLeft + " topRight=" + topRight
                + " bottomRight=" + bottomRight + " bottomLeft=" + bottomLeft + ">";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(fractional ? 1 : 0);
        for (CropPoint point : new CropPoint[] {topLeft, topRight, bottomRight, bottomLeft}) {
            out.writeFloat(point.x);
            out.writeFloat(point.y);
        }
    }

    protected CropBounds(Parcel in) {
        fractional = in.readInt() == 1;
        topLeft = new CropPoint(in.readFloat(), in.readFloat());
        topRight = new CropPoint(in.readFloat(), in.readFloat());
        bottomRight = new CropPoint(in.readFloat(), in.readFloat());
        bottomLeft = new CropPoint(in.readFloat(), in.readFloat());
    }

    public static final Parcelable.Creator<CropBounds> CREATOR = new Parcelable.Creator<CropBounds>() {
        public CropBounds createFromParcel(Parcel in) {
            return new CropBounds(in);
        }

        public CropBounds[] newArray(int size) {
            return new CropBounds[size];
        }
    };
}

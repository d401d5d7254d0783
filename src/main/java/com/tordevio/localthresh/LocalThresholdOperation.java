/*
 * Holds tuning settings for a native local-threshold pass over a bitmap, and returns both a bitmap
 * and Group 4 TIFF bytes from it. Callers either build an instance and set each value, or start
 * from one of the two static presets, and then call execute. The constructor loads the imaging
 * library, so it runs before the native method can be used.
 */
package com.tordevio.localthresh;

import android.graphics.Bitmap;

public class LocalThresholdOperation {

    /**
     * These fields are package-private and left alone by the constructor, so they start at zero or
     * false until a setter or preset assigns them.
     */
    double factor;
    double factorStep;
    int scale;
    boolean edgeBoost;
    int recursions;
    double scaleStep;

    public LocalThresholdOperation() {

        System.loadLibrary("imaging");
    }

    public static LocalThresholdOperation idealConditionsProfile() {
        LocalThresholdOperation localThresh = new LocalThresholdOperation();
        localThresh.setFactor(.74);
        localThresh.setScale(4);
        localThresh.setRecursions(2);
        localThresh.setFactorStep(0.01);
        localThresh.setScaleStep(0.05);
        localThresh.setEdgeBoost(true);
        return localThresh;
    }

    /**
     * This preset differs from the ideal preset in every value except edge boost: a higher factor
     * and scale, one recursion, and much larger step sizes.
     */
    public static LocalThresholdOperation carbonCopyProfile() {
        LocalThresholdOperation localThresh = new LocalThresholdOperation();
        localThresh.setFactor(.81);
        localThresh.setScale(10);
        localThresh.setRecursions(1);
        localThresh.setFactorStep(0.165);
        localThresh.setScaleStep(6);
        localThresh.setEdgeBoost(true);
        return localThresh;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRecursions() {
        return recursions;
    }

    public void setRecursions(int recursions) {
        this.recursions = recursions;
    }

    public double getFactorStep() {
        return factorStep;
    }

    public void setFactorStep(double factorStep) {
        this.factorStep = factorStep;
    }

    public double getScaleStep() {
        return scaleStep;
    }

    public void setScaleStep(double scaleStep) {
        this.scaleStep = scaleStep;
    }

    public boolean isEdgeBoost() {
        return edgeBoost;
    }

    public void setEdgeBoost(boolean edgeBoost) {
        this.edgeBoost = edgeBoost;
    }

    public native LocalThresholdResult execute(Bitmap img);

    /**
     * Either field may be null when the no-argument constructor is used and its setter is never
     * called.
     */
    public static class LocalThresholdResult {
        protected byte[] group4Tiff;
        protected Bitmap bitmap;

        public LocalThresholdResult() {
        }

        public LocalThresholdResult(Bitmap bitmap, byte[] group4Tiff) {
            this.bitmap = bitmap;
            this.group4Tiff = group4Tiff;
        }

        public void setGroup4Tiff(byte[] group4Tiff) {
            this.group4Tiff = group4Tiff;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public byte[] getGroup4Tiff() {
            return group4Tiff;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

}

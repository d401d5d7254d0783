/*
 * Loads, resizes, rotates and saves Android bitmaps for scanned pages, and exposes a native
 * quality scorer whose libraries are loaded when the class initializes. File loads go through
 * decodeFile, which first reads only the image bounds, picks a sampling factor with
 * calculateInSampleSize, then decodes again at reduced resolution. Byte arrays take the same
 * bounds-then-sample route through decodeByteArray. getBitmap and getEnhancedBitmap wrap
 * decodeFile with a fallback to a smaller preview file and a retry loop that sleeps between failed
 * passes.
 */
package com.tordevio.sdk.scanning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;

public class ImageManager {
    private final static String LOG_TAG = ImageManager.class.getName();

    /**
     * Checked exception that getBitmap and getEnhancedBitmap throw when no bitmap could be
     * produced; the constructors are protected, so only this package and subclasses can create it.
     */
    public static class DecodeException extends Exception {
        protected DecodeException(String string) {
            super(string);
        }

        protected DecodeException(String string, Throwable throwable) {
            super(string, throwable);
        }
    }

    /**
     * Implemented in the native libraries loaded by the static block; since that block only logs a
     * load failure, calling this after such a failure throws UnsatisfiedLinkError.
     */
    public native float scoreImageQuality(Bitmap image);

    @Nonnull
    public static Bitmap rotateBitmap(@Nonnull Bitmap bitmap, float angle) {
        Matrix mat = new Matrix();
        mat.setRotate(angle);

        // An immutable bitmap cannot back a Canvas, so it gets a rotated copy. A mutable bitmap is
        // drawn onto a new bitmap sized to the rotated bounds, and that new bitmap is returned.
        if (!bitmap.isMutable()) {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), mat, true);
        } else {
            // mapRect turns the source rectangle into the bounding box of the rotated image, which
            // can have a negative left or top; postTranslate shifts the drawing back to (0,0).
            // Example: 100x50 rotated by 90 gives bounds (-50,0,0,100), so the translation is +50
            // in x and the result is 50x100.
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mat.mapRect(bounds);
            mat.postTranslate(-bounds.left, -bounds.top);
            // Rounding is needed because angles that are not multiples of 90 give fractional
            // bounds; the source config is kept for the new bitmap.
            Bitmap rotated = Bitmap.createBitmap(Math.round(bounds.width()),
                    Math.round(bounds.height()), bitmap.getConfig());
            Canvas canvas = new Canvas(rotated);
            canvas.drawBitmap(bitmap, mat, null);
            return rotated;
        }
    }

    /**
     * Unlike rotateBitmap, always builds the result with createBitmap and the rotation matrix,
     * whatever the mutability; the filter flag smooths pixels for angles that are not right
     * angles.
     */
    @Nonnull
    public static Bitmap rotateBitmapCopy(@Nonnull Bitmap bitmap, float angle) {
        Matrix mat = new Matrix();
        mat.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }

    /**
     * Only the header is decoded, so no pixel memory is allocated; when the file cannot be
     * decoded, BitmapFactory reports -1 for the width and height.
     */
    @Nonnull
    public static Rect getImageRect(@Nonnull String pathname) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, o);

        return new Rect(0, 0, o.outWidth, o.outHeight);
    }


    /**
     * Always writes JPEG, whatever the path's extension; quality is passed straight to compress,
     * and try-with-resources closes the stream even if compress or flush throws.
     */
    public static void saveBitmap(@Nonnull Bitmap bmp, @Nonnull String path, int quality) throws IOException {
        // Save the image to disk.
        File file = new File(path);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        }
    }

    /**
     * Two passes: the first fills only outWidth and outHeight, the second decodes pixels with the
     * derived sample size. The second pass uses a fresh Options object, so inJustDecodeBounds is
     * off there. Returns null when the bytes cannot be decoded, which ImageSetFactory.fromBytes
     * checks.
     */
    public static Bitmap decodeByteArray(@Nonnull byte[] bytes, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

        // Calculate inSampleSize
        int ratio = calculateInSampleSize(opts, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        opts = new BitmapFactory.Options();
        opts.inSampleSize = ratio;
        opts.inPurgeable = true;

        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        return bmp;
    }

    /**
     * Scales both sides by sqrt(maxArea / currentArea), which keeps the aspect ratio. Example:
     * 4000x3000 (12,000,000 px) with newMaxArea 3,000,000 gives a factor of 0.5 and 2000x1500;
     * flooring keeps the area at or below the target. A factor above 1 enlarges the image.
     */
    @Nonnull
    public static Bitmap resizeToFit(@Nonnull Bitmap bitmap, int newMaxArea){

        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        double areaRatio = Math.sqrt((double)newMaxArea / (oldWidth*oldHeight));

        int newWidth = (int)Math.floor(oldWidth*areaRatio);
        int newHeight = (int)Math.floor(oldHeight*areaRatio);

        return resizeToFit(bitmap, newWidth, newHeight);
    }

    /**
     * Fits the image inside the newW by newH box, keeping the aspect ratio. The input object
     * itself is returned when either bound is zero or negative, or when the size already matches,
     * so a caller cannot assume it received a new bitmap.
     */
    @Nonnull
    public static Bitmap resizeToFit(@Nonnull Bitmap bitmap, int newW, int newH) {
        int outWidth;
        int outHeight;
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();

        if(newW <= 0 || newH <= 0) return bitmap;


        if(inWidth == newW && inHeight == newH)
            return bitmap;

        float inAspect = (float) inWidth / inHeight;

        if (((float) newW / newH) > inAspect) {
            // target bounds are wider than the image, so fit to height
            outHeight = newH;
            outWidth = (int) (inAspect * outHeight);
        } else {
            // The box is no wider than the image, so fit to width. Example: 4000x3000 (aspect
            // 1.33) into 1000x1000 (aspect 1.0) gives 1000x750.
            outWidth = newW;
            outHeight = (int) (outWidth / inAspect);
        }

        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
    }

    /**
     * Expects opts already filled by a bounds-only decode. Returns 1 when the image fits within
     * both limits, otherwise the larger of the two rounded ratios. Example: 4000x3000 against
     * 1080x1920 gives a width ratio of 3.70, rounded to 4, and a height ratio of 1.56, rounded to
     * 2, so the result is 4. Rounding can leave a side slightly over the limit, because a ratio of
     * 1.4 becomes 1.
     */
    private static int calculateInSampleSize(@Nonnull BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);

            // Choose the largest ratio as inSampleSize value.
            inSampleSize = Math.max(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    /**
     * Scale 1 samples the full image to about the size of the default display.
     */
    @Nonnull
    public static Bitmap getBitmap(@Nonnull Context context, @Nonnull ImageSet imageSet) throws DecodeException {
        return getBitmap(context, imageSet, 1);
    }

    /**
     * Each pass decodes the full image sampled to display size times scale. On OutOfMemoryError or
     * a null decode it falls back to the preview sampled to plain display size. If that also
     * fails, the pass sleeps 500 ms and the loop tries again. Because the condition is i <=
     * retries, there are up to 11 passes and about 5.5 s of sleeping on the calling thread. The
     * last failure becomes the cause of the final exception.
     */
    @Nonnull
    public static Bitmap getBitmap(@Nonnull Context context, @Nonnull ImageSet imageSet, int scale) throws DecodeException {
        Bitmap bitmap = null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int retries = 10;
        int i = 0;
        Throwable cause = null;
        while (bitmap == null && i <= retries) {
            try {
                try {
                    Bitmap tempBitmap = decodeFile(imageSet.getImagePath(), displayWidth * scale, displayHeight * scale);
                    if (tempBitmap == null) {
                        throw new DecodeException("Failed to decode file: " + imageSet);
                    }
                    // The stored rotation in degrees is applied after decoding, so sampling works
                    // on the unrotated dimensions.
                    bitmap = rotateBitmap(tempBitmap, imageSet.getRotation());
                } catch (OutOfMemoryError | ImageManager.DecodeException e) {
                    cause = e;
                    // Fall back to the smaller preview image.
                    Bitmap tempBitmap = decodeFile(imageSet.getPreviewPath(), displayWidth, displayHeight);
                    if (tempBitmap == null) {
                        throw new DecodeException("Failed to decode smaller file: " + imageSet);
                    }
                    bitmap = rotateBitmap(tempBitmap, imageSet.getRotation());
                }
            } catch (OutOfMemoryError | ImageManager.DecodeException t) {
                cause = t;
                // Give the garbage collector a moment before retrying.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Log.e(LOG_TAG, "Sleep interrupted while waiting for garbage collection.");
                }
            }
            i++;
        }

        if (bitmap == null) {
            // After all passes fail, i is 11 here.
            throw new DecodeException("Exceeded retry count loading image: " + i, cause);
        }

        return bitmap;
    }

    /**
     * Uses the same retry and fallback scheme as getBitmap, but reads the enhanced and
     * enhanced-preview paths and applies no rotation, so those files come back as stored.
     */
    @Nonnull
    public static Bitmap getEnhancedBitmap(@Nonnull Context context, @Nonnull EnhancedImageSet imageSet, int scale) throws DecodeException {
        Bitmap bitmap = null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int retries = 10;
        int i = 0;
        Throwable cause = null;
        while (bitmap == null && i <= retries) {
            try {
                try {
                    bitmap = decodeFile(imageSet.getEnhancedPath(), displayWidth * scale, displayHeight * scale);
                    if (bitmap == null) {
                        throw new DecodeException("Failed to decode enhanced file: " + imageSet);
                    }

                } catch (OutOfMemoryError | ImageManager.DecodeException e) {
                    cause = e;
                    // Fall back to the smaller preview image.
                    bitmap = decodeFile(imageSet.getEnhancedPreviewPath(), displayWidth, displayHeight);
                    if (bitmap == null) {
                        throw new DecodeException("Failed to decode smaller enhanced file: " + imageSet);
                    }
                }
            } catch (OutOfMemoryError | ImageManager.DecodeException t) {
                cause = t;
                // Give the garbage collector a moment before retrying.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Log.e(LOG_TAG, "Sleep interrupted while waiting for garbage collection.");
                }
            }
            i++;
        }

        if (bitmap == null) {
            throw new DecodeException("Exceeded retry count loading image: " + i, cause);
        }

        return bitmap;
    }

    /**
     * One Options object serves both passes: the bounds pass fills outWidth and outHeight, then
     * the sample size is set and inJustDecodeBounds is cleared before the real decode. Returns
     * null for a missing or undecodable file.
     */
    private static Bitmap decodeFile(@Nonnull String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inPurgeable = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = calculateInSampleSize(o, maxWidth, maxHeight);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    static {
        // Runs once at class initialization and loads the first library before the scoring
        // library. An UnsatisfiedLinkError is logged and swallowed, so the Java-only methods stay
        // usable.
        try {
            System.loadLibrary("opencv_java3");
            System.loadLibrary("image-score");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(LOG_TAG, "Error loading native libs: ", ule);
        }

    }

}

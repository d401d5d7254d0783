/*
 * Turns picked or captured image data into an ImageSet stored in the activity's private files
 * directory. fromUri reads the content stream into memory, hands the bytes to fromBytes, and then
 * sets the rotation from the saved file's EXIF orientation. fromBytes writes the original bytes
 * under a random UUID name, decodes a downsampled copy sized from the screen, and saves it as a
 * JPEG preview beside the original. The activity supplies the content resolver, display metrics
 * and files directory.
 */
package com.tordevio.sdk.scanning;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ImageSetFactory implements IImageSetFactory {
    private static final String LOG_TAG = ImageSetFactory.class.getName();

    protected Activity activity;

    public ImageSetFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Maps the EXIF orientation tag to degrees, and any failure yields 0. Example: with no tag,
     * getAttribute returns null, parseInt throws NumberFormatException, and the catch leaves
     * orientation at 0. Mirrored orientations fall to the default branch and also become 0.
     */
    protected long getExifOrientation(ImageSet imageSet) {
        long orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(imageSet.getImagePath());
            orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            Log.v(LOG_TAG, "Got EXIF orientation value of '" + orientation +  "'");

            switch ((int) orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                default:
                    Log.e(LOG_TAG, "Unknown EXIF orientation: " + orientation);
                    orientation = 0;
                    break;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error retrieving EXIF orientation", e);
            e.printStackTrace();
        }

        return orientation;
    }

    @Override
    public ImageSet fromUri(Uri imageUri) throws FileNotFoundException, IOException {
        InputStream imgStream = activity.getBaseContext().getContentResolver().openInputStream(imageUri);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

        byte[] data = new byte[1024];
        int count = 0;
        while((count = imgStream.read(data)) != -1){
            baos.write(data, 0, count);
        }

        } finally {
            imgStream.close();
        }

        ImageSet orig = fromBytes(baos.toByteArray());
        baos.close();

        orig.setRotation(getExifOrientation(orig));

        return orig;
    }

    @Override
    public ImageSet fromBytes(byte[] data) throws FileNotFoundException, IOException {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        String uuid = UUID.randomUUID().toString();
        File image = new File(activity.getFilesDir(), uuid + ".jpg");
        String imagePath = image.getPath();
        File preview = new File(activity.getFilesDir(), uuid + "-preview.jpg");
        String thumbPath = preview.getPath();

        // Write the original bytes to disk.
        FileOutputStream fos = new FileOutputStream(image);
        // If writing fails, the stream is closed and the partial file deleted before the exception
        // is rethrown.
        try {
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            image.delete();
            throw e;
        }

        int pixWidth = metrics.widthPixels;
        int pixHeight = metrics.heightPixels;
        // Example: a 1080x1920 screen has a height over 1000, so the preview bounds become
        // 540x960.
        if (pixWidth > 1000 || pixHeight > 1000) {
            Log.v(LOG_TAG, "Using half-size preview image.");
            pixWidth /= 2;
            pixHeight /= 2;
        }
        Bitmap bmp = ImageManager.decodeByteArray(data, pixWidth, pixHeight);
        // Undecodable bytes leave no stray original on disk; the caller gets an IOException
        // instead.
        if (bmp == null) {
            image.delete();
            throw new IOException("Could not decode image data");
        }

        // Save the preview image to disk.
        ImageManager.saveBitmap(bmp, thumbPath, 90);
        bmp.recycle();
        System.gc();
        Log.v(LOG_TAG,
                String.format("I think this screen is %sx%s", metrics.widthPixels, metrics.heightPixels));

        System.gc();
        return new ImageSet(imagePath, thumbPath);
    }
};

/*
 * Turns picked or captured image data into an EnhancedImageSet stored in the activity's files
 * directory. fromUri reads a content Uri fully into memory, passes the bytes to fromBytes, and
 * then reads the EXIF orientation from the written file to set the set's rotation. fromBytes names
 * the files with a random UUID and records the screen size captured when the factory was built.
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

public class EnhancedImageSetFactory implements IImageSetFactory {
  private static final String LOG_TAG = ImageSetFactory.class.getCanonicalName();
  protected Activity activity;
  private final DisplayMetrics metrics;
  private final boolean mPhotograph;


  /**
   * The display metrics are read once here, so every set built by this factory carries the screen
   * size of that moment.
   */
  public EnhancedImageSetFactory(Activity activity, boolean photograph) {
    this.activity = activity;
    Display display = activity.getWindowManager().getDefaultDisplay();
    this.metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    this.mPhotograph = photograph;
  }

  /**
   * Maps EXIF rotation tags to degrees; any other value, including mirrored ones, returns 0, and
   * so does any failure such as a missing tag making parseInt throw.
   */
  protected long getExifOrientation(EnhancedImageSet imageSet) {
    try {
      ExifInterface exif = new ExifInterface(imageSet.getImagePath());
      String orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
      int orientation = Integer.parseInt(orientationString);

      Log.v(LOG_TAG, "Got EXIF orientation value of '" + orientation + "'");
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        case ExifInterface.ORIENTATION_NORMAL:
          return 0;
        default:
          Log.e(LOG_TAG, "Unknown EXIF orientation: " + orientation);
          return 0;
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "Error retrieving EXIF orientation", e);
      e.printStackTrace();
      return 0;
    }
  }

  @Override
  public EnhancedImageSet fromUri(Uri uri) throws FileNotFoundException, IOException {
    // The whole stream is buffered in memory in 1024-byte reads before anything is written to
    // disk.
    InputStream inputStream = activity.getBaseContext().getContentResolver().openInputStream(uri);
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] byteBuffer = new byte[1024];
    int bytesRead = -1;
    try {
      while ((bytesRead = inputStream.read(byteBuffer)) != -1) {
        outputStream.write(byteBuffer, 0, bytesRead);
      }
    } finally {
      inputStream.close();
    }
    byte[] bytes = outputStream.toByteArray();
    EnhancedImageSet imageSet = this.fromBytes(bytes);
    outputStream.close();
    // Orientation is read from the file fromBytes wrote, so it has to follow that call.
    long orientation = getExifOrientation(imageSet);
    imageSet.setRotation(orientation);

    return imageSet;
  }

  @Override
  public EnhancedImageSet fromBytes(byte[] bytes) throws FileNotFoundException, IOException {
    // A random UUID gives unique names such as "<uuid>.jpg" and "<uuid>-preview.jpg"; the files
    // directory becomes basePath and the UUID becomes baseFilename, so the derived files sit
    // beside the original.
    String unique = UUID.randomUUID().toString();
    File imageFile = new File(activity.getFilesDir(), unique + ".jpg");
    String imagePath = imageFile.getPath();
    String previewPath = new File(activity.getFilesDir(), unique + "-preview.jpg").getPath();

    FileOutputStream imageStream = new FileOutputStream(imageFile);
    try {
      imageStream.write(bytes);
      imageStream.flush();
    } finally {
      imageStream.close();
    }

    EnhancedImageSet imageSet =
        new EnhancedImageSet(
            activity.getFilesDir().getPath(),
            unique,
            imagePath,
            previewPath,
            this.metrics.widthPixels,
            this.metrics.heightPixels,
            this.mPhotograph);
    return imageSet;
  }

  /**
   * For example a 1440×2560 screen gives a 720×1280 preview; a screen no larger than 1000 on
   * either side keeps its full size.
   */
  protected void savePreview(Bitmap srcBitmap, String dstPath) throws IOException {
    int screenWidth = this.metrics.widthPixels;
    int screenHeight = this.metrics.heightPixels;
    int previewWidth = screenWidth;
    int previewHeight = screenHeight;
    // Large screens get a half-size preview.
    if (screenWidth > 1000 || screenHeight > 1000) {
      Log.v(LOG_TAG, "Using half-size preview image.");
      previewWidth = previewWidth / 2;
      previewHeight = previewHeight / 2;
    }
    saveResizedImage(srcBitmap, previewWidth, previewHeight, dstPath);
  }

  protected void saveResizedImage(Bitmap srcBitmap, int previewWidth, int previewHeight, String dstPath) throws IOException {
    // createScaledBitmap stretches to exactly previewWidth × previewHeight, without keeping the
    // source aspect ratio.
    Bitmap previewBitmap = Bitmap.createScaledBitmap(srcBitmap, previewWidth, previewHeight, true);
    ImageManager.saveBitmap(previewBitmap, dstPath, 90);
    previewBitmap.recycle();
    System.gc();
  }

}

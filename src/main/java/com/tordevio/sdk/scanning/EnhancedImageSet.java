/*
 * Keeps a captured page image and derives from it a family of files: a cropped transformed copy, a
 * thresholded enhanced copy, a Group 4 TIFF, a screen preview, an upload preview and small and
 * large thumbnails, each in plain and enhanced versions. Every derived path is basePath plus
 * baseFilename plus a fixed suffix, so the names need no stored state beyond those two strings.
 * enhance() is the one step that writes them all and then marks the set processed;
 * hasAllFilesOnDisk and deleteImages walk the same paths. The set is also Parcelable and layers
 * its own fields after ImageSet's.
 */
package com.tordevio.sdk.scanning;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tordevio.autocrop.CropOperation;
import com.tordevio.localthresh.LocalThresholdOperation;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public class EnhancedImageSet extends ImageSet {

  /**
   * Each constant is resolved to a file by getPathForType; jsonKey gives its string name.
   */
  public enum ImageType {
    ORIGINAL("original"),
    TRANSFORMED("transformed"),
    ENHANCED("enhanced"),
    PREVIEW("preview"),
    TIFF("tiff"),
    THUMBNAIL("thumbnail"),
    BIG_THUMBNAIL("big_thumbnail"),
    ENHANCED_PREVIEW("enhanced_preview"),
    ENHANCED_THUMBNAIL("enhanced_thumbnail"),
    ENHANCED_BIG_THUMBNAIL("enhanced_big_thumbnail");

    public final String jsonKey;

    ImageType(String jsonKey) {
      this.jsonKey = jsonKey;
    }
  };

  private static final String LOG_TAG = EnhancedImageSet.class.getCanonicalName();
  /**
   * Largest sizes for the resized copies; enhance passes each pair to ImageManager.resizeToFit.
   */
  public static final int MAX_THUMBNAIL_WIDTH = 100;
  public static final int MAX_THUMBNAIL_HEIGHT = 130;
  public static final int MAX_BIG_THUMBNAIL_WIDTH = 560;
  public static final int MAX_BIG_THUMBNAIL_HEIGHT = 752;

  public static final int MAX_PREVIEW_WIDTH = 1600;
  public static final int MAX_PREVIEW_HEIGHT = 1600;

  /**
   * For example a basePath of "/files" with baseFilename "abc" gives "/files/abc-enhanced.jpg" and
   * "/files/abc-tiff.tiff".
   */
  @Expose
  protected final String basePath;
  @Expose
  protected final String baseFilename;
  /**
   * Screen size captured when the set was built; enhance halves it for the screen preview when
   * either side exceeds 1000.
   */
  @Expose
  protected final int displayWidth;
  @Expose
  protected int displayHeight;
  @Expose
  protected boolean mProcessed;
  @Expose
  protected final boolean mPhotograph;

  public EnhancedImageSet(String basePath, String baseFilename, String imagePath,
      String previewPath, int displayWidth, int displayHeight, boolean photograph) {
    super(imagePath, previewPath);
    this.basePath = basePath;
    this.baseFilename = baseFilename;
    this.displayWidth = displayWidth;
    this.displayHeight = displayHeight;
    this.mPhotograph = photograph;
  }


  @Override
  public Bitmap getPreviewBitmap() {
    return getBitmap(this.previewPath);
  }

  @Override
  public Rect getPreviewRect() throws IOException {
    return getRect(this.previewPath);
  }

  public String getEnhancedPath() {
    return new File(basePath, baseFilename + "-enhanced.jpg").getPath();
  }

  public String getEnhancedPreviewPath() {
    return new File(basePath, baseFilename + "-preview-enhanced.jpg").getPath();
  }

  public String getTransformedPath() {
    return new File(basePath, baseFilename + "-transformed.jpg").getPath();
  }
  /* File with transformed image resized to fit at most in MAX_PREVIEW_WIDTH x  MAX_PREVIEW_HEIGHT */
  public String getUploadedPreviewPath() {
    return new File(basePath, baseFilename + "-preview-uploaded.jpg").getPath();
  }
  public String getThumbnailPath() {
    return new File(basePath, baseFilename + "-thumbnail.jpg").getPath();
  }
  public String getThumbnailEnhancedPath() {
    return new File(basePath, baseFilename + "-thumbnail-enhanced.jpg").getPath();
  }
  public String getBigThumbnailPath() {
    return new File(basePath, baseFilename + "-big-thumbnail.jpg").getPath();
  }
  public String getBigThumbnailEnhancedPath() {
    return new File(basePath, baseFilename + "-big-thumbnail-enhanced.jpg").getPath();
  }
  public String getTiffPath() {
    return new File(basePath, baseFilename + "-tiff.tiff").getPath();
  }


  public boolean isProcessed() {
    return this.mProcessed;
  }

  /**
   * ORIGINAL is the captured imagePath from ImageSet; PREVIEW maps to the upload preview, not to
   * previewPath.
   */
  public String getPathForType(ImageType type) {
    switch(type) {
      case ORIGINAL:
        return imagePath;
      case TRANSFORMED:
        return getTransformedPath();
      case ENHANCED:
        return getEnhancedPath();
      case PREVIEW:
        return getUploadedPreviewPath();
      case TIFF:
        return getTiffPath();
      case THUMBNAIL:
        return getThumbnailPath();
      case BIG_THUMBNAIL:
        return getBigThumbnailPath();
      case ENHANCED_PREVIEW:
        return getEnhancedPreviewPath();
      case ENHANCED_THUMBNAIL:
        return getThumbnailEnhancedPath();
      case ENHANCED_BIG_THUMBNAIL:
        return getBigThumbnailEnhancedPath();
    }

    return null;
  }

  /**
   * True only if the files for all ten ImageType values exist; the screen preview at previewPath
   * is not among them.
   */
  public boolean hasAllFilesOnDisk() {
    return Arrays.stream(ImageType.values())
      .map(this::getPathForType)
      .map(s -> new File(s))
      .allMatch(File::exists);
  }

  /**
   * Requires non-null cropBounds and a decodable image at imagePath; the crop is applied to the
   * original before any file is written.
   */
  public void enhance(CropBounds cropBounds) throws IOException {
    Bitmap bitmap = getBitmap(this.imagePath);
    CropOperation op = new CropOperation();
    // The fractional bounds are scaled by the decoded bitmap's own width and height, so the same
    // bounds work for any image resolution.
    int[] coords =
        cropBounds
            .convertFromFractionalToAbsolute(bitmap.getWidth(), bitmap.getHeight())
            .toIntArray();
    Bitmap croppedBitmap = op.execute(bitmap, coords);

    // The cropped colour image is saved first; later steps read the in-memory croppedBitmap, not
    // this file.
    ImageManager.saveBitmap(croppedBitmap, getTransformedPath(), 90);

    LocalThresholdOperation.LocalThresholdResult thresholdResult =
        LocalThresholdOperation.carbonCopyProfile().execute(croppedBitmap);
    Bitmap enhancedBitmap = thresholdResult.getBitmap();
    ImageManager.saveBitmap(enhancedBitmap, getEnhancedPath(), 90);

    int displayWidth = this.displayWidth;
    int displayHeight = this.displayHeight;
    // For example a 1080×1920 screen gives a 540×960 preview, while 800×600 is used as is.
    if (displayWidth > 1000 || displayHeight > 1000) {
      Log.v(LOG_TAG, "Using half-size preview image.");
      displayWidth = displayWidth / 2;
      displayHeight = displayHeight / 2;
    }
    // Photographs get a colour preview from the cropped image; documents get one from the
    // thresholded image, both turned back by -getRotation().
    if (mPhotograph) {
      Bitmap previewColor =
          ImageManager.rotateBitmapCopy(croppedBitmap, -(float) getRotation());
      saveResizedBitmap(previewColor, displayWidth, displayHeight, this.previewPath);
      // Unturned, the "copy" is the cropped bitmap itself, which the resizes below still read.
      if (previewColor != croppedBitmap) {
        previewColor.recycle();
      }
    } else {
      // The preview undoes the rotation given by getRotation().
      Bitmap previewEnhanced = ImageManager.rotateBitmapCopy(enhancedBitmap, -(float) getRotation());
      saveResizedBitmap(previewEnhanced, displayWidth, displayHeight, this.previewPath);
      if (previewEnhanced != enhancedBitmap) {
        previewEnhanced.recycle();
      }
    }
    Log.v(LOG_TAG,
        String.format("I think this screen is %sx%s", this.displayWidth, this.displayHeight));

    byte[] tiffBytes = thresholdResult.getGroup4Tiff();
    try (FileOutputStream tiffOutputStream = new FileOutputStream(getTiffPath())) {
      tiffOutputStream.write(tiffBytes);
    }

    // These resizes still read croppedBitmap and enhancedBitmap, which is why those bitmaps are
    // recycled only afterwards.
    saveResizedBitmap(croppedBitmap, MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT, getUploadedPreviewPath());
    saveResizedBitmap(enhancedBitmap, MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT, getEnhancedPreviewPath());
    saveResizedBitmap(croppedBitmap, MAX_THUMBNAIL_WIDTH, MAX_THUMBNAIL_HEIGHT, getThumbnailPath());
    saveResizedBitmap(enhancedBitmap, MAX_THUMBNAIL_WIDTH, MAX_THUMBNAIL_HEIGHT,
                        getThumbnailEnhancedPath());
    saveResizedBitmap(croppedBitmap, MAX_BIG_THUMBNAIL_WIDTH, MAX_BIG_THUMBNAIL_HEIGHT, getBigThumbnailPath());
    saveResizedBitmap(enhancedBitmap, MAX_BIG_THUMBNAIL_WIDTH, MAX_BIG_THUMBNAIL_HEIGHT,
                        getBigThumbnailEnhancedPath());

    bitmap.recycle();
    croppedBitmap.recycle();
    enhancedBitmap.recycle();
    System.gc();
    // Set last, so an IOException at any earlier step leaves the set unprocessed, with whatever
    // files were already written.
    this.mProcessed = true;
  }

  @Override
  public void deleteImages() {
    super.deleteImages();

    deleteIfExists(getTransformedPath());
    deleteIfExists(getEnhancedPath());
    deleteIfExists(getTiffPath());
    deleteIfExists(getUploadedPreviewPath());
    deleteIfExists(getEnhancedPreviewPath());
    deleteIfExists(getThumbnailPath());
    deleteIfExists(getThumbnailEnhancedPath());
    deleteIfExists(getBigThumbnailPath());
    deleteIfExists(getBigThumbnailEnhancedPath());
  }
  /**
   * A null path or a missing file is ignored, and the result of delete() is not checked.
   */
  protected void deleteIfExists(String path) {
    if (path != null) {
      File file = new File(path);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  /**
   * When resizeToFit hands back the source bitmap itself, it is not recycled here, since the
   * caller still owns it.
   */
  protected void saveResizedBitmap(Bitmap srcBitmap, int targetWidth, int targetHeight,
      String dstPath) throws IOException {
    Bitmap dstBitmap = ImageManager.resizeToFit(srcBitmap, targetWidth, targetHeight);
    ImageManager.saveBitmap(dstBitmap, dstPath, 90);
    if (dstBitmap != srcBitmap) {
      dstBitmap.recycle();
    }
    System.gc();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("<EnhancedImageSet ");
    builder.append("basePath=");
    builder.append(basePath);
    builder.append(" ");
    builder.append("baseFilename=");
    builder.append(baseFilename);
    builder.append(" ");
    builder.append("displayWidth=");
    builder.append(displayWidth);
    builder.append(" ");
    builder.append("displayHeight=");
    builder.append(displayHeight);
    builder.append(" ");
    builder.append("mProcessed=");
    builder.append(mProcessed);
    builder.append(" ");
    builder.append("mPhotograph=");
    builder.append(mPhotograph);
    builder.append(" ");
    builder.append("super=");
    builder.append(super.toString());
    builder.append(">");
    return builder.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    EnhancedImageSet that = (EnhancedImageSet) o;
    return displayWidth == that.displayWidth &&
        displayHeight == that.displayHeight &&
        mProcessed == that.mProcessed &&
        mPhotograph == that.mPhotograph &&
        Objects.equals(basePath, that.basePath) &&
        Objects.equals(baseFilename, that.baseFilename);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields equals compares, plus the parent's hash, so equal sets share a hash.
    return Objects.hash(super.hashCode(), basePath, baseFilename, displayWidth, displayHeight, mProcessed, mPhotograph);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int i) {
    super.writeToParcel(out, i);
    out.writeString(basePath);
    out.writeString(baseFilename);
    out.writeInt(displayWidth);
    out.writeInt(displayHeight);
    out.writeInt(mProcessed ? 1 : 0);
    out.writeInt(mPhotograph ? 1 : 0);
  }


  public EnhancedImageSet(Parcel in) {
    super(in);
    basePath = in.readString();
    baseFilename = in.readString();
    displayWidth = in.readInt();
    displayHeight = in.readInt();
    mProcessed = in.readInt() != 0;
    mPhotograph = in.readInt() != 0;
  }

  public static final Parcelable.Creator<EnhancedImageSet> CREATOR = new Parcelable.Creator<EnhancedImageSet>()
  {
    public EnhancedImageSet createFromParcel(Parcel in)
    {
      return new EnhancedImageSet(in);
    }
    public EnhancedImageSet[] newArray(int size)
    {
      return new EnhancedImageSet[size];
    }
  };
}

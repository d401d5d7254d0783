/*
 * Holds paths to a full-size image and its preview, plus a rotation in degrees and a quality
 * score, and serializes them both through Gson (the @Expose fields) and as a Parcelable. Bitmaps
 * and sizes are derived on demand. getBitmap decodes a file at full resolution and rotates it
 * through ImageManager.rotateBitmap. getRect reads only the header bounds and swaps width and
 * height when the rotation is not a multiple of 180. deleteImages removes both files from disk.
 */
package com.tordevio.sdk.scanning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class ImageSet implements Parcelable {
    @Expose
    protected String imagePath;

    @Expose
    protected String previewPath;

    /**
     * Degrees passed to ImageManager.rotateBitmap; ImageSetFactory.fromUri sets 0, 90, 180 or 270
     * from EXIF.
     */
    @Expose
    protected long rotation;

    @Expose
    protected float qualityScore;

    /**
     * Rotation and qualityScore stay 0 unless a longer constructor or setter supplies them.
     */
    public ImageSet(String imagePath, String previewPath) {
        this.imagePath = imagePath;
        this.previewPath = previewPath;
    }

    public ImageSet(String imagePath, String previewPath, long rotation) {
        this(imagePath, previewPath);
        this.rotation = rotation;
    }

    public ImageSet(String imagePath, String previewPath, long rotation, float qualityScore) {
        this(imagePath, previewPath, rotation);
        this.qualityScore = qualityScore;
    }

    public Bitmap getPreviewBitmap() {
        return getBitmap(previewPath);
    }

    public Rect getPreviewRect() throws IOException {
        return getRect(previewPath);
    }

    /**
     * A null imagePath gives null; otherwise the file is decoded at full resolution without
     * sampling.
     */
    public Bitmap getImageBitmap(boolean rotate) {
        if (imagePath == null) {
            return null;
        }

        return getBitmap(imagePath, rotate);
    }

    public Rect getImageRect() {
        return getRect(imagePath);
    }

    /**
     * The full image is deleted only when its path is set, while the preview is always attempted;
     * the results of delete are not checked.
     */
    public void deleteImages() {
        if (imagePath != null) {
            File file = new File(imagePath);

            if (file.exists())
                file.delete();
        }

        File previewFile = new File(previewPath);
        if (previewFile.exists())
            previewFile.delete();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("<ImageSet");

        b.append(" imagePath=").append(imagePath);
        b.append(" previewPath=").append(previewPath);
        b.append(" rotation=").append(rotation);
        b.append(" qualityScore=").append(qualityScore);

        b.append(">");

        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // ImageSet.
        if (o == null || getClass() != o.getClass()) return false;

        ImageSet imageSet = (ImageSet) o;

        if (rotation != imageSet.rotation) return false;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Float.compare(imageSet.qualityScore, qualityScore) != 0) return false;
        if (!Objects.equals(imagePath, imageSet.imagePath)) return false;
        return Objects.equals(previewPath, imageSet.previewPath);

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return Objects.hash(imagePath, previewPath, rotation, qualityScore);
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public long getRotation() {
        return rotation;
    }

    public void setRotation(long rotation) {
        this.rotation = rotation;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    protected Bitmap getBitmap(String imagePath) {
        return getBitmap(imagePath, true);
    }

    /**
     * Returns null when the file cannot be decoded. No options are passed to BitmapFactory, so the
     * decoded bitmap is immutable and rotateBitmap takes its createBitmap branch.
     */
    protected Bitmap getBitmap(String imagePath, boolean rotate) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        if (!rotate)
            return bitmap;

        if (bitmap != null) {
            bitmap = ImageManager.rotateBitmap(bitmap, getRotation());
        } else {
            return null;
        }

        return bitmap;
    }

    protected Rect getRect(String imagePath) {
        Rect rect = ImageManager.getImageRect(imagePath);

        // Example: a 4000x3000 file with rotation 90 is reported as 3000x4000.
        if (rotationChangesAspectRatio()) {
            rect.set(0, 0, rect.height(), rect.width());
        }

        return rect;
    }

    protected boolean rotationChangesAspectRatio() {
        // 90 and 270 give true and 0 and 180 give false; -90 also gives true, because -90 % 180 is
        // -90.
        int rotationInt = (int) getRotation();
        return rotationInt % 180 != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(previewPath);
        dest.writeLong(rotation);
        dest.writeFloat(qualityScore);
    }

    public static final Creator<ImageSet> CREATOR = new Creator<ImageSet>() {

        @Override
        public ImageSet[] newArray(int size) {
            return new ImageSet[size];
        }

        @Override
        public ImageSet createFromParcel(Parcel source) {
            return new ImageSet(source);
        }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    public ImageSet(Parcel in) {
        imagePath = in.readString();
        previewPath = in.readString();
        rotation = in.readLong();
        qualityScore = in.readFloat();
    }

}

/*
 * Value object for one uploaded page, holding its page number and nine image URLs: thumbnail,
 * preview and full versions in original, enhanced and unprefixed groups. Values are set only
 * through the constructors or a Parcel and are read through getters. Pairs of full and preview
 * URLs can be wrapped as ImageSet objects.
 */
package com.tordevio.sdk.scanning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sent document page with its original and enhanced image URLs.
 */
public class SentDocumentPage implements Parcelable {

    protected String originalPreviewUrl;
    protected String originalThumbnailUrl;
    protected String originalFullUrl;

    protected String enhancedThumbnailUrl;
    protected String enhancedPreviewUrl;
    protected String enhancedFullUrl;

    /**
     * The unprefixed group; neither getImageSet nor getEnhancedImageSet reads these, and neither
     * reads any thumbnail URL.
     */
    protected String fullUrl;
    protected String previewUrl;
    protected String thumbnailUrl;

    /**
     * An Integer, so it may be null; the Parcel code preserves that.
     */
    protected Integer pageNumber;

    /**
     * Puts the URLs into ImageSet's path fields, with rotation and qualityScore at 0.
     */
    public ImageSet getImageSet() {
        return new ImageSet(originalFullUrl, originalPreviewUrl);
    }

    public ImageSet getEnhancedImageSet() {
        return new ImageSet(enhancedFullUrl, enhancedPreviewUrl);
    }

    /**
     * Leaves every field null.
     */
    public SentDocumentPage(){

    }

    public SentDocumentPage(String originalPreviewUrl, String originalThumbnailUrl, String originalFullUrl, String enhancedThumbnailUrl, String enhancedPreviewUrl, String enhancedFullUrl, String fullUrl, String previewUrl, String thumbnailUrl, Integer pageNumber) {
        this.originalPreviewUrl = originalPreviewUrl;
        this.originalThumbnailUrl = originalThumbnailUrl;
        this.originalFullUrl = originalFullUrl;
        this.enhancedThumbnailUrl = enhancedThumbnailUrl;
        this.enhancedPreviewUrl = enhancedPreviewUrl;
        this.enhancedFullUrl = enhancedFullUrl;
        this.fullUrl = fullUrl;
        this.previewUrl = previewUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.pageNumber = pageNumber;
    }

    public String getOriginalPreviewUrl() {
        return originalPreviewUrl;
    }

    public String getOriginalThumbnailUrl() {
        return originalThumbnailUrl;
    }

    public String getOriginalFullUrl() {
        return originalFullUrl;
    }

    public String getEnhancedThumbnailUrl() {
        return enhancedThumbnailUrl;
    }

    public String getEnhancedPreviewUrl() {
        return enhancedPreviewUrl;
    }

    public String getEnhancedFullUrl() {
        return enhancedFullUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the private Parcel constructor; writeValue tags the value's type,
     * so a null pageNumber round-trips.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(originalPreviewUrl);
        out.writeString(originalThumbnailUrl);
        out.writeString(originalFullUrl);
        out.writeString(enhancedThumbnailUrl);
        out.writeString(enhancedPreviewUrl);
        out.writeString(enhancedFullUrl);
        out.writeString(fullUrl);
        out.writeString(previewUrl);
        out.writeString(thumbnailUrl);
        out.writeValue(pageNumber);
    }

    private SentDocumentPage(Parcel in) {
        originalPreviewUrl = in.readString();
        originalThumbnailUrl = in.readString();
        originalFullUrl = in.readString();
        enhancedThumbnailUrl = in.readString();
        enhancedPreviewUrl = in.readString();
        enhancedFullUrl = in.readString();
        fullUrl = in.readString();
        previewUrl = in.readString();
        thumbnailUrl = in.readString();
        // readValue returns null or an Integer, depending on what was written.
        pageNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static Creator<SentDocumentPage> CREATOR = new Creator<SentDocumentPage>() {
        public SentDocumentPage createFromParcel(Parcel source) {
            return new SentDocumentPage(source);
        }

        public SentDocumentPage[] newArray(int size) {
            return new SentDocumentPage[size];
        }
    };
}

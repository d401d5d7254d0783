package com.tordevio.sdk.scanning.internal;

import com.tordevio.sdk.scanning.CropBounds;
import com.google.gson.annotations.Expose;

/**
 * What the backend applies to a page's original image: the crop, the rotation in degrees and the
 * quality score, for the page of that number and uuid.
 */
public class Transformation {

    @Expose
    protected CropBounds cropBounds;

    @Expose
    protected long rotation;

    @Expose
    protected float quality;

    @Expose
    protected int pageNumber;

    @Expose
    protected String uuid;

    public void setCropBounds(CropBounds cropBounds) {
        this.cropBounds = cropBounds;
    }

    public void setRotation(long rotation) {
        this.rotation = rotation;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

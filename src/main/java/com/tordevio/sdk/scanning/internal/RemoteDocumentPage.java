/*
 * Copies a DocumentPage's uuids, page number and image paths into Gson-exposed fields, and packs
 * its crop bounds, rotation, quality score, page number and uuid into a Transformation, so the
 * page can be serialized for the backend. The no-argument constructor leaves every field at its
 * Java default.
 */
package com.tordevio.sdk.scanning.internal;

import com.tordevio.sdk.scanning.DocumentPage;
import com.google.gson.annotations.Expose;

public class RemoteDocumentPage {

    @Expose
    protected String uuid;

    @Expose
    protected String localUuid;

    @Expose
    protected int pageNumber;

    @Expose
    protected String imagePath;

    @Expose
    protected String previewPath;

    @Expose
    protected Transformation imageTransformation;

    @Expose
    protected String uploadToken;

    @Expose
    protected String uploadTokenTimestamp;

    @Expose
    protected boolean copyUuidFromDocument;

    @Expose
    protected boolean uploaded;

    @Expose
    protected boolean finalized;

    /**
     * Calls getImageSet() several times, so documentPage and its image set must both be non-null
     * or this throws a NullPointerException.
     */
    public RemoteDocumentPage(final DocumentPage documentPage) {
        uuid = documentPage.getUuid();
        localUuid = documentPage.getLocalUuid();
        pageNumber = documentPage.getPageNumber();
        imagePath = documentPage.getImageSet().getImagePath();
        previewPath = documentPage.getImageSet().getPreviewPath();

        imageTransformation = new Transformation();
        imageTransformation.setCropBounds(documentPage.getCropBounds());
        imageTransformation.setRotation(documentPage
                .getImageSet().getRotation());

        imageTransformation.setQuality(documentPage
                .getImageSet().getQualityScore());
        // The transformation gets its own copy of the page number and uuid, read from the fields
        // set above, so those fields must be assigned first.
        imageTransformation.setPageNumber(pageNumber);
        imageTransformation.setUuid(uuid);
    }

    public RemoteDocumentPage() {
    }

    public DocumentPage toDocumentPage() {
        throw new UnsupportedOperationException();
    }

    public Transformation getImageTransformation() {
        return imageTransformation;
    }
}

/*
 * Holds three flags, fixed at construction, each saying whether the server wants detailed logging
 * for one feature.
 */
package com.tordevio.sdk.util;

/**
 * Which features the server wants logged in detail ("remote_logging" in the authentication).
 */
public class RemoteLogging {
    protected boolean inmotion;
    protected boolean documentUpload;
    protected boolean navigation;

    public RemoteLogging(boolean inmotion, boolean documentUpload, boolean navigation) {
        this.inmotion = inmotion;
        this.documentUpload = documentUpload;
        this.navigation = navigation;
    }

    public boolean isInmotionEnabled() {
        return inmotion;
    }

    public boolean isDocumentUploadEnabled() {
        return documentUpload;
    }

    @Override
    public String toString() {
        // Names every flag, for example RemoteLogging{inmotion=true, documentUpload=false,
        // navigation=false}.
        return "RemoteLogging{inmotion=" + inmotion + ", documentUpload=" + documentUpload
                + ", navigation=" + navigation + '}';
    }
}

package com.tordevio.sdk.scanning.event;

import com.tordevio.sdk.scanning.Document;

import java.util.List;

/**
 * Posted with the closed documents still waiting to be uploaded.
 */
public class LocalDocumentsLoadedEvent {
    private final List<Document> mDocuments;

    public LocalDocumentsLoadedEvent(List<Document> documents) {
        mDocuments = documents;
    }

    public List<Document> getDocuments() {
        return mDocuments;
    }
}

package com.tordevio.sdk.scanning.event;

import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocument;

import java.util.List;

/**
 * Posted with a page of sent documents. From start means it is the first page of a new list;
 * otherwise it follows the pages already posted.
 */
public class DocumentListChangedEvent {
    private final boolean mFromStart;
    private final List<SentDocument> mDocuments;

    public DocumentListChangedEvent(boolean fromStart, List<SentDocument> documents) {
        mFromStart = fromStart;
        mDocuments = documents;
    }

    public boolean isFromStart() {
        return mFromStart;
    }

    public List<SentDocument> getDocuments() {
        return mDocuments;
    }
}

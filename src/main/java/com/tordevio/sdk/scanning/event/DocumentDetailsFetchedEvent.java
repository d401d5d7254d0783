package com.tordevio.sdk.scanning.event;

import com.tordevio.sdk.scanning.SentDocumentResponse.SentDocument;

/**
 * Posted with a sent document whose details were fetched from its details_url.
 */
public class DocumentDetailsFetchedEvent {
    private final SentDocument mDocument;

    public DocumentDetailsFetchedEvent(SentDocument document) {
        mDocument = document;
    }

    public SentDocument getDocument() {
        return mDocument;
    }
}

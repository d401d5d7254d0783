/*
 * Plain holder of one DOCUMENT_PAGE row. DocumentPageDao reads it through the getters when binding
 * a statement and fills it through the constructor or setters when reading a cursor. Unlike
 * Document, it keeps no session and no relation; its only link to the owning document is the
 * documentId number.
 */
package com.tordevio.sdk.scanning.internal.dao;

import java.util.Date;

/**
 * Entity mapped to table DOCUMENT_PAGE: one page of a stored document, as the JSON of its exposed
 * fields beside the columns the upload queries filter and sort on.
 */
public class DocumentPage {

    /**
     * Null until the page is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String json;
    private String uuid;
    private String localUuid;
    /**
     * An Integer, so a page may have no number. Such pages come first when a document's pages are
     * listed, because SQLite sorts NULL lowest in an ascending order.
     */
    private Integer pageNumber;
    /**
     * The _id of the owning DOCUMENT row, which Document.getPages matches on. As a primitive it is
     * 0 until set, never null.
     */
    private long documentId;
    private boolean uploaded;
    private boolean deleted;
    private boolean finalized;
    /**
     * Null is written as NULL; any other value is stored as epoch milliseconds.
     */
    private Date lastUpdated;

    public DocumentPage() {
    }

    public DocumentPage(Long id) {
        this.id = id;
    }

    public DocumentPage(Long id, String json, String uuid, String localUuid, Integer pageNumber, long documentId,
            boolean uploaded, boolean deleted, boolean finalized, Date lastUpdated) {
        this.id = id;
        this.json = json;
        this.uuid = uuid;
        this.localUuid = localUuid;
        this.pageNumber = pageNumber;
        this.documentId = documentId;
        this.uploaded = uploaded;
        this.deleted = deleted;
        this.finalized = finalized;
        this.lastUpdated = lastUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocalUuid() {
        return localUuid;
    }

    public void setLocalUuid(String localUuid) {
        this.localUuid = localUuid;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getFinalized() {
        return finalized;
    }

    public void setFinalized(boolean finalized) {
        this.finalized = finalized;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

}

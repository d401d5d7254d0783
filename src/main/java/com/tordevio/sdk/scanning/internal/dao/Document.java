package com.tordevio.sdk.scanning.internal.dao;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table DOCUMENT: a scanned document stored as the JSON of its exposed fields,
 * with the columns the upload queries filter on copied out beside it.
 */
public class Document {

    private Long id;
    private String json;
    private String uuid;
    private String localUuid;
    private boolean uploaded;
    private boolean initialized;
    private boolean closed;
    private boolean finalized;
    /** Epoch milliseconds of the last upload attempt, as a decimal string. */
    private String lastAttempt;
    private Date lastUpdated;
    private boolean isInlineDocumentCapture;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<DocumentPage> pages;

    public Document() {
    }

    public Document(Long id) {
        this.id = id;
    }

    public Document(Long id, String json, String uuid, String localUuid, boolean uploaded, boolean initialized,
            boolean closed, boolean finalized, String lastAttempt, Date lastUpdated, boolean isInlineDocumentCapture) {
        this.id = id;
        this.json = json;
        this.uuid = uuid;
        this.localUuid = localUuid;
        this.uploaded = uploaded;
        this.initialized = initialized;
        this.closed = closed;
        this.finalized = finalized;
        this.lastAttempt = lastAttempt;
        this.lastUpdated = lastUpdated;
        this.isInlineDocumentCapture = isInlineDocumentCapture;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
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

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean getInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean getFinalized() {
        return finalized;
    }

    public void setFinalized(boolean finalized) {
        this.finalized = finalized;
    }

    public String getLastAttempt() {
        return lastAttempt;
    }

    public void setLastAttempt(String lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean getIsInlineDocumentCapture() {
        return isInlineDocumentCapture;
    }

    public void setIsInlineDocumentCapture(boolean isInlineDocumentCapture) {
        this.isInlineDocumentCapture = isInlineDocumentCapture;
    }

    /** To-many relationship, resolved on first access (and after reset), ordered by page number. */
    public List<DocumentPage> getPages() {
        if (pages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DocumentPageDao targetDao = daoSession.getDocumentPageDao();
            List<DocumentPage> pagesNew = targetDao._queryDocument_Pages(id);
            synchronized (this) {
                if (pages == null) {
                    pages = pagesNew;
                }
            }
        }
        return pages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPages() {
        pages = null;
    }

}

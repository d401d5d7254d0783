/*
 * Describes one document type: its name, page limit, and whether it is captured as a photograph or
 * marked sensitive.
 */
package com.tordevio.sdk.auth;

/**
 * DTO to represent Document Type data as used by DriveAxle
 */
public class DocumentType {
    protected String name;
    protected Integer maxPages;
    protected Boolean photograph;
    protected Boolean sensitive;

    /**
     * The primitive booleans are boxed, so instances built here never hold null flags, even though
     * the Boolean getters allow null.
     */
    public DocumentType(String name, Integer maxPages, boolean photograph, boolean sensitive) {
        this.name = name;
        this.maxPages = maxPages;
        this.photograph = photograph;
        this.sensitive = sensitive;
    }

    public String getName() {
        return this.name;
    }

    public Integer getMaxPages() {
        return this.maxPages;
    }

    public Boolean isPhotograph() {
        return this.photograph;
    }

    public Boolean isSensitive() {
        return this.sensitive;
    }
}

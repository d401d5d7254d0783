package com.tordevio.sdk.scanning.internal;

import com.tordevio.sdk.scanning.Document;
import com.tordevio.sdk.scanning.DocumentPage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend is told of a document when its upload token is asked for and when the upload is
 * finalized. Values are copied once at construction.
 */
public class RemoteDocument {

    @Expose
    protected String uuid;

    @Expose
    protected String localUuid;

    @Expose
    protected String loadNumber;

    @Expose
    protected String billOfLadingNumber;

    @Expose
    protected String loadReference;

    @Expose
    protected String[] docTypes;

    @Expose
    protected String email;

    @Expose
    protected Integer customerId;

    @Expose
    protected JsonObject custom;

    @Expose
    protected String rescanRequestId;

    @Expose
    protected String todoHandle;

    @Expose
    protected Date sentDate;

    @Expose
    protected List<RemoteDocumentPage> pages = new ArrayList<>();

    public RemoteDocument(Document document) {
        uuid = document.getUuid();
        localUuid = document.getLocalUuid();
        loadNumber = document.getLoadNumber();
        billOfLadingNumber = document.getBillOfLadingNumber();
        loadReference = document.getLoadReference();
        docTypes = document.getDocTypes();
        email = document.getEmail();
        customerId = document.getCustomerId();
        custom = document.getCustom();
        rescanRequestId = document.getRescanRequestId();
        todoHandle = document.getTodoHandle();
        sentDate = document.getSentDate();
        if (document.getPages() != null) {
            for (DocumentPage page : document.getPages()) {
                pages.add(new RemoteDocumentPage(page));
            }
        }
    }

    /**
     * One form parameter per set field, under the field's name: strings and numbers as they are,
     * arrays and objects (docTypes, custom, pages) as their JSON text. Null fields are left out.
     * The map is mutable so callers can add the auth token.
     */
    public Map<String, String> asUploadTokenParams(Gson gson) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(this).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return params;
    }
}

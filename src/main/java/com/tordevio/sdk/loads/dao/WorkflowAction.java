package com.tordevio.sdk.loads.dao;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tordevio.sdk.util.Action;

/**
 * Entity mapped to table WORKFLOW_ACTION: one workflow action the driver took on a load or a stop,
 * kept until the backend has taken it (integratedAt set). The entity itself is the JSON body sent
 * to the backend, so data and action travel as objects; their stored JSON texts are transient.
 */
public class WorkflowAction {

    private Long id;
    private String uuid;
    private String loadReference;
    /**
     * Null for an action on the load rather than on a stop.
     */
    private Long stopNumber;
    private String actionCode;
    private transient String dataJson;
    private String dataArchive;
    private transient String actionJson;
    private java.util.Date composedAt;
    private java.util.Date integratedAt;
    private String formVersionUuid;
    private String serverValidationStatus;
    private JsonElement data;
    private Action action;

    public WorkflowAction() {
    }

    public WorkflowAction(Long id) {
        this.id = id;
    }

    public WorkflowAction(Long id, String uuid, String loadReference, Long stopNumber, String actionCode, String dataJson,
            String dataArchive, String actionJson, java.util.Date composedAt, java.util.Date integratedAt,
            String formVersionUuid, String serverValidationStatus) {
        this.id = id;
        this.uuid = uuid;
        this.loadReference = loadReference;
        this.stopNumber = stopNumber;
        this.actionCode = actionCode;
        this.dataJson = dataJson;
        this.dataArchive = dataArchive;
        this.actionJson = actionJson;
        this.composedAt = composedAt;
        this.integratedAt = integratedAt;
        this.formVersionUuid = formVersionUuid;
        this.serverValidationStatus = serverValidationStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLoadReference() {
        return loadReference;
    }

    public void setLoadReference(String loadReference) {
        this.loadReference = loadReference;
    }

    public Long getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(Long stopNumber) {
        this.stopNumber = stopNumber;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
        this.data = null;
    }

    public String getDataArchive() {
        return dataArchive;
    }

    public void setDataArchive(String dataArchive) {
        this.dataArchive = dataArchive;
    }

    public String getActionJson() {
        return actionJson;
    }

    public void setActionJson(String actionJson) {
        this.actionJson = actionJson;
        this.action = null;
    }

    public java.util.Date getComposedAt() {
        return composedAt;
    }

    public void setComposedAt(java.util.Date composedAt) {
        this.composedAt = composedAt;
    }

    public java.util.Date getIntegratedAt() {
        return integratedAt;
    }

    public void setIntegratedAt(java.util.Date integratedAt) {
        this.integratedAt = integratedAt;
    }

    public String getFormVersionUuid() {
        return formVersionUuid;
    }

    public void setFormVersionUuid(String formVersionUuid) {
        this.formVersionUuid = formVersionUuid;
    }

    public String getServerValidationStatus() {
        return serverValidationStatus;
    }

    public void setServerValidationStatus(String serverValidationStatus) {
        this.serverValidationStatus = serverValidationStatus;
    }

    /**
     * The action's data, parsed from the stored text when first needed; null when there is none.
     */
    public JsonElement getData() {
        if (data == null && dataJson != null) {
            data = JsonParser.parseString(dataJson);
        }
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
        this.dataJson = data == null ? null : data.toString();
    }

    /**
     * Sets the data from JSON text, as a check-off screen returns it.
     */
    public void setData(String dataJson) {
        setDataJson(dataJson);
    }

    /**
     * The action taken, parsed from the stored text when first needed.
     */
    public Action getAction() {
        if (action == null && actionJson != null) {
            action = new Gson().fromJson(actionJson, Action.class);
        }
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
        this.actionJson = action == null ? null : new Gson().toJson(action);
    }

}

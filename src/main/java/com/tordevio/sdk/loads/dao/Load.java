package com.tordevio.sdk.loads.dao;

import com.google.gson.Gson;

/**
 * Entity mapped to table LOAD: one row per load, keyed by the load's id (its reference, the
 * "load number" the workflow and load-change records carry). It holds the load twice as JSON:
 * json is the load the app shows, with local state and offline changes applied; serverJson is the
 * load as the backend last sent it.
 */
public class Load {

    private String loadNumber;
    private String json;
    private String serverJson;

    public Load() {
    }

    public Load(String loadNumber) {
        this.loadNumber = loadNumber;
    }

    public Load(String loadNumber, String json, String serverJson) {
        this.loadNumber = loadNumber;
        this.json = json;
        this.serverJson = serverJson;
    }

    public String getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(String loadNumber) {
        this.loadNumber = loadNumber;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getServerJson() {
        return serverJson;
    }

    public void setServerJson(String serverJson) {
        this.serverJson = serverJson;
    }

    /**
     * The load as the backend sent it, without pending actions or changes; null when no server
     * copy is stored. gson must read snake_case, as LoadManager.createGson does.
     */
    public com.tordevio.sdk.loads.Load getServerLoad(Gson gson) {
        if (serverJson == null) {
            return null;
        }
        return gson.fromJson(serverJson, com.tordevio.sdk.loads.Load.class);
    }

}

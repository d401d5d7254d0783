package com.tordevio.sdk.loads.dao;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Entity mapped to table TRUCK: the driver's truck as the "/truck" service describes it.
 */
public class Truck {

    private Long id;
    private String name;
    private String summary;
    /**
     * The persisted JSON text of the location. The location field below is not stored; it comes
     * from the service's JSON, or is parsed from this text when first needed.
     */
    private String locationStr;
    private JsonElement location;

    public Truck() {
    }

    public Truck(Long id) {
        this.id = id;
    }

    public Truck(Long id, String name, String summary, String locationStr) {
        this.id = id;
        this.name = name;
        this.summary = summary;
        this.locationStr = locationStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
        this.location = null;
    }

    /**
     * Null when neither the service nor the stored row gave a location.
     */
    public JsonElement getLocation() {
        if (location == null && locationStr != null) {
            location = JsonParser.parseString(locationStr);
        }
        return location;
    }

}

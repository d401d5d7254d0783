package com.tordevio.sdk.auth;

import com.google.gson.JsonObject;

import java.util.Objects;

/**
 * One OpenCab partner: the contract it speaks (for example "org.opencabstandard.identity"), the
 * package of its app, and the properties agreed with it (for example the consumer's "token").
 */
public class OpenCabProfile {
    public String contract;
    public String packageName;
    protected JsonObject properties;

    public JsonObject getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OpenCabProfile that = (OpenCabProfile) o;
        return Objects.equals(contract, that.contract)
                && Objects.equals(packageName, that.packageName)
                && Objects.equals(properties, that.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contract, packageName, properties);
    }

    @Override
    public String toString() {
        return "OpenCabProfile{contract='" + contract + "', packageName='" + packageName
                + "', properties=" + properties + '}';
    }
}

package com.tordevio.sdk.auth;

import java.util.List;
import java.util.Objects;

/**
 * The OpenCab partners of a user: the providers this app reads from (HOS, identity) and the
 * consumers allowed to read from this app. Two configurations are equal when both lists hold equal
 * profiles in the same order, which is how a change of the stored identity is detected.
 */
public class OpenCabConfiguration {
    protected List<OpenCabProfile> providers;
    protected List<OpenCabProfile> consumers;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OpenCabConfiguration that = (OpenCabConfiguration) o;
        return Objects.equals(providers, that.providers) && Objects.equals(consumers, that.consumers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(providers, consumers);
    }

    @Override
    public String toString() {
        return "OpenCabConfiguration{providers=" + providers + ", consumers=" + consumers + '}';
    }
}

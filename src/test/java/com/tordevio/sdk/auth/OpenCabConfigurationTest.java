/*
 * Tests the equality that decides whether a stored OpenCab configuration differs from a newly
 * verified one. fromServer parses JSON with underscore field naming, and storedAndReadBack
 * round-trips an object through a plain Gson. Equal content must give equal objects and equal hash
 * codes even though the two were built with different namings.
 */
package com.tordevio.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * Prefs posts an identity change when the stored OpenCab configuration differs from the verified
 * one: the server's reply (read with AuthManager's snake_case Gson) against the copy Prefs stored
 * with a plain Gson.
 */
public class OpenCabConfigurationTest {
    private static final Gson SERVER = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private static OpenCabConfiguration fromServer(String consumerToken) {
        return SERVER.fromJson("{\"providers\":[{\"contract\":\"org.opencabstandard.hos\","
                + "\"package_name\":\"com.example.eld\"}],"
                + "\"consumers\":[{\"contract\":\"org.opencabstandard.identity\","
                + "\"package_name\":\"com.example.nav\",\"properties\":{\"token\":\"" + consumerToken + "\"}}]}",
                OpenCabConfiguration.class);
    }

    private static OpenCabConfiguration storedAndReadBack(OpenCabConfiguration configuration) {
        Gson plain = new Gson();
        // Writes and reads with the same plain Gson, so field names round-trip whatever JSON keys
        // they produce.
        return plain.fromJson(plain.toJson(configuration), OpenCabConfiguration.class);
    }

    @Test
    public void theSameConfigurationStoredAndReadBackIsUnchanged() {
        OpenCabConfiguration stored = storedAndReadBack(fromServer("t1"));
        OpenCabConfiguration verified = fromServer("t1");

        // The hash codes must match too, since equal objects with different hashes would break
        // hashed collections.
        assertEquals(stored, verified);
        assertEquals(stored.hashCode(), verified.hashCode());
    }

    @Test
    public void aChangedConsumerPropertyOrAMissingListIsAChange() {
        OpenCabConfiguration stored = storedAndReadBack(fromServer("t1"));

        assertNotEquals(stored, fromServer("t2"));

        OpenCabConfiguration noConsumers = fromServer("t1");
        noConsumers.consumers = null;
        // Both directions are checked, so equals must handle a null list on either side and not
        // treat it as equal.
        assertNotEquals(stored, noConsumers);
        assertNotEquals(noConsumers, stored);
    }
}

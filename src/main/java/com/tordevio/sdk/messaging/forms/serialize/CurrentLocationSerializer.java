package com.tordevio.sdk.messaging.forms.serialize;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stores a location fix as {"latitude", "longitude", "accuracy"} (accuracy in meters).
 */
public class CurrentLocationSerializer implements TypeSerializer {

    @Override
    public JsonElement serialize(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        Location location = (Location) value;
        JsonObject json = new JsonObject();
        json.addProperty("latitude", location.getLatitude());
        json.addProperty("longitude", location.getLongitude());
        json.addProperty("accuracy", location.getAccuracy());
        return json;
    }

    /**
     * Gives a Location from the object form; the strings a location field can also hold
     * (UNKNOWN, PERMISSION_DENIED) and anything else give null.
     */
    @Override
    public Object deserialize(JsonElement value) {
        if (value == null || !value.isJsonObject()) {
            return null;
        }
        JsonObject json = value.getAsJsonObject();
        Location location = new Location("form");
        location.setLatitude(json.get("latitude").getAsDouble());
        location.setLongitude(json.get("longitude").getAsDouble());
        if (json.has("accuracy")) {
            location.setAccuracy(json.get("accuracy").getAsFloat());
        }
        return location;
    }
}

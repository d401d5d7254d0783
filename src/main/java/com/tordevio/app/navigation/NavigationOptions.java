/*
 * Holds navigation settings (map display flags, truck dimensions and weights, road-avoidance
 * choices) and converts them to and from a router JSON request and an Android Parcel. The JSON
 * constructor reads the same keys that createHereStandardOptions writes, and undoes its unit
 * factors, tunnel-category case and hazard names. parseMode reads back the mode string that
 * buildMode produces. needsNewRoute compares two instances field by field, so a caller can tell
 * whether a settings change affects routing or only the display. Parcel writing and reading must
 * keep the same field order.
 */
package com.tordevio.app.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tordevio.sdk.loads.RouteOptions;
import com.tordevio.sdk.util.Truck;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.here.sdk.mapview.MapScheme;

import java.util.ArrayList;
import java.util.List;

public class NavigationOptions implements Parcelable {
    /**
     * floatsEqual treats two values closer than this as equal. For example, heights of 13.5 and
     * 13.500004 differ by 0.000004, so that difference does not trigger a new route.
     */
    public static final float FLOAT_COMPARISON_TOLERANCE = 0.00001f;

    private static final String LOG_TAG = NavigationOptions.class.getCanonicalName();

    public boolean showTraffic = true;
    public boolean showTruckRestrictions = true;
    public String guidance = "eleos";
    public Truck truck = new Truck();
    public RouteOptions routeOptions = new RouteOptions();
    public MapMode mapMode = MapMode.AUTO;
    public boolean showHybrid = false;

    public enum MapMode {
        DAY, NIGHT, AUTO;

        /**
         * Matches the exact, case-sensitive constant name. Any other string, null included, throws
         * IllegalArgumentException, and the Parcel constructor passes that exception on for an
         * unknown stored name.
         */
        public static MapMode create(String modeName) {
            if (DAY.name().equals(modeName)) {
                return DAY;
            } else if (NIGHT.name().equals(modeName)) {
                return NIGHT;
            } else if (AUTO.name().equals(modeName)) {
                return AUTO;
            } else {
                throw new IllegalArgumentException("No Enum specified for this string");
            }
        }
    }

    /**
     * With these defaults hasRestrictions returns true, because length and limitedWeight are
     * non-null. Because avoidDirtRoads is true, buildMode emits dirtRoad:-2 until it is changed.
     */
    public NavigationOptions() {
        truck.limitedWeight = 40000f;
        truck.length = 48f;
        truck.type = "tractorTruck";
        truck.trailerCount = 1;

        routeOptions.avoidDirtRoads = true;
        routeOptions.avoidTollRoads = false;
        routeOptions.avoidTunnels = false;
    }

    // Copy constructor
    public NavigationOptions(NavigationOptions oldOptions) {
        showTraffic = oldOptions.showTraffic;
        showTruckRestrictions = oldOptions.showTruckRestrictions;
        showHybrid = oldOptions.showHybrid;
        guidance = oldOptions.guidance;

        routeOptions = new RouteOptions();
        routeOptions.avoidTollRoads = oldOptions.routeOptions.avoidTollRoads;
        routeOptions.avoidDirtRoads = oldOptions.routeOptions.avoidDirtRoads;
        routeOptions.avoidTunnels = oldOptions.routeOptions.avoidTunnels;

        truck = new Truck();
        truck.type = oldOptions.truck.type;
        truck.height = oldOptions.truck.height;
        truck.length = oldOptions.truck.length;
        truck.width = oldOptions.truck.width;
        truck.limitedWeight = oldOptions.truck.limitedWeight;
        truck.weightPerAxle = oldOptions.truck.weightPerAxle;
        truck.trailerCount = oldOptions.truck.trailerCount;
        truck.tunnelCategory = oldOptions.truck.tunnelCategory;
        truck.hazardousTypes = oldOptions.truck.hazardousTypes;

        mapMode = oldOptions.mapMode;
    }

    /**
     * Starts from the field initializers, not from the defaults set by the no-arg constructor.
     * Only the keys that are present are overwritten, and a null object leaves every field at its
     * initial value.
     */
    public NavigationOptions(JsonObject optionsJson) {
        if (optionsJson != null) {
            if (optionsJson.has("truckType")) {
                this.truck.type = optionsJson.get("truckType").getAsString();
            }
            // Each dimension is divided by the factor that createHereStandardOptions multiplies
            // by, so a truck written out and read back keeps its stored values, up to float
            // rounding.
            if (optionsJson.has("length")) {
                // this attribute is expected to be in meters
                this.truck.length = optionsJson.get("length").getAsFloat() / NavigationUtil.FT_TO_METERS;
            }
            if (optionsJson.has("width")) {
                // this attribute is expected to be in meters
                this.truck.width = optionsJson.get("width").getAsFloat() / NavigationUtil.FT_TO_METERS;
            }
            if (optionsJson.has("height")) {
                // this attribute is expected to be in meters
                this.truck.height = optionsJson.get("height").getAsFloat() / NavigationUtil.FT_TO_METERS;
            }
            // Weights follow the same pattern with POUNDS_TO_METRIC_TONS, the inverse of the
            // multiplication used on output.
            if (optionsJson.has("limitedWeight")) {
                // this attribute is expected to be in kilograms
                this.truck.limitedWeight = optionsJson.get("limitedWeight").getAsFloat() / NavigationUtil.POUNDS_TO_METRIC_TONS;
            }
            if (optionsJson.has("weightPerAxle")) {
                // this attribute is expected to be in kilograms
                this.truck.weightPerAxle = optionsJson.get("weightPerAxle").getAsFloat() / NavigationUtil.POUNDS_TO_METRIC_TONS;
            }
            // The JSON key is trailersCount while the Truck field is trailerCount;
            // createHereStandardOptions writes the same key.
            if (optionsJson.has("trailersCount")) {
                this.truck.trailerCount = optionsJson.get("trailersCount").getAsInt();
            }
            if (optionsJson.has("tunnelCategory")) {
                // Stored in lower case; createHereStandardOptions upper-cases it again for the
                // request.
                this.truck.tunnelCategory = optionsJson.get("tunnelCategory").getAsString().toLowerCase();
            }
            if (optionsJson.has("shippedHazardousGoods")) {
                String hazardous = optionsJson.get("shippedHazardousGoods").getAsString();
                // Turns the comma-separated camelCase names into the spaced names kept in
                // hazardousTypes. For example, "radioActive,explosive" becomes ["radioactive",
                // "explosive"].
                this.truck.hazardousTypes = convertHazards(hazardous);
            }
            if (optionsJson.has("mode")) {
                String mode = optionsJson.get("mode").getAsString();
                Log.d(LOG_TAG, "Found mode: " + mode);
                // Only the road-avoidance flags inside the mode string are applied; this key never
                // changes mapMode.
                parseMode(mode);
            }
        }
    }

    // Helper function for double checking if there were actually any custom truck restrictions specified or not
    public boolean hasRestrictions() {
        // Returns false only when every truck measurement and the trailer count are null, tolls
        // and tunnels are not avoided, and no hazards or tunnel category are set. avoidDirtRoads
        // is not checked, so a dirt-road choice on its own still counts as no restriction.
        if ((truck.height == null) && (truck.length == null) && (truck.width == null) && (truck.limitedWeight == null)
                && (truck.weightPerAxle == null) && (truck.trailerCount == null)
                && ((routeOptions == null) || (!routeOptions.avoidTollRoads))
                && ((routeOptions == null) || (!routeOptions.avoidTunnels))
                && ((truck.hazardousTypes == null) || (truck.hazardousTypes.length <= 0))
                && ((truck.tunnelCategory == null) || (truck.tunnelCategory.length() <= 0))) {
            return false;
        }
        return true;
    }

    /**
     * The mapMode parameter, not the field, picks the scheme. DAY gives a day scheme, and every
     * other value, AUTO and null included, gives night. A hybrid scheme is returned only when
     * showHybrid is set and isNavigating is false.
     */
    public MapScheme getMapScheme(boolean isNavigating, MapMode mapMode) {

        if (mapMode == MapMode.DAY) {
            return showHybrid && !isNavigating ?
                    MapScheme.HYBRID_DAY :
                    MapScheme.NORMAL_DAY;
        }

        return showHybrid && !isNavigating ?
                MapScheme.HYBRID_NIGHT :
                MapScheme.NORMAL_NIGHT;
    }

    /**
     * Checks only the settings that change the route: the three avoidance flags, truck
     * measurements, trailer count, hazards, tunnel category and type. It returns true at the first
     * difference and logs which one. showTraffic, showTruckRestrictions, showHybrid, mapMode and
     * guidance never cause a recalculation.
     */
    public boolean needsNewRoute(NavigationOptions originalOptions) {
        if (this.routeOptions.avoidTollRoads != originalOptions.routeOptions.avoidTollRoads) {
            Log.d(LOG_TAG, "Recalculate due to tolls");
            return true;
        }
        if (this.routeOptions.avoidDirtRoads != originalOptions.routeOptions.avoidDirtRoads) {
            Log.d(LOG_TAG, "Recalculate due to dirt roads");
            return true;
        }
        if (this.routeOptions.avoidTunnels != originalOptions.routeOptions.avoidTunnels) {
            Log.d(LOG_TAG, "Recalculate due to avoid tunnels");
            return true;
        }
        if (!floatsEqual(this.truck.height, originalOptions.truck.height)) {
            Log.d(LOG_TAG, "Recalculate due to truck height");
            return true;
        }
        if (!floatsEqual(this.truck.length, originalOptions.truck.length)) {
            Log.d(LOG_TAG, "Recalculate due to truck length");
            return true;
        }
        if (!floatsEqual(this.truck.limitedWeight, originalOptions.truck.limitedWeight)) {
            Log.d(LOG_TAG, "Recalculate due to limited truck weight");
            return true;
        }
        if (!floatsEqual(this.truck.weightPerAxle, originalOptions.truck.weightPerAxle)) {
            Log.d(LOG_TAG, "Recalculate due to truck weight per axle");
            return true;
        }
        if (!floatsEqual(this.truck.width, originalOptions.truck.width)) {
            Log.d(LOG_TAG, "Recalculate due to truck width");
            return true;
        }
        if (this.truck.trailerCount != originalOptions.truck.trailerCount) {
            Log.d(LOG_TAG, "Recalculate due to trailer count");
            return true;
        }
        if ((this.truck.hazardousTypes == null) && (originalOptions.truck.hazardousTypes != null)) {
            Log.d(LOG_TAG, "Recalculate due to truck hazardous");
            return true;
        }
        if ((this.truck.hazardousTypes != null) && (originalOptions.truck.hazardousTypes == null)) {
            Log.d(LOG_TAG, "Recalculate due to truck hazardous");
            return true;
        }
        // The two one-sided null cases above have already returned, so inside this block both
        // arrays are non-null. Order counts: the same hazards in a different order, such as [a, b]
        // against [b, a], return true.
        if ((this.truck.hazardousTypes != null) || (originalOptions.truck.hazardousTypes != null)) {
            if (this.truck.hazardousTypes.length != originalOptions.truck.hazardousTypes.length) {
                Log.d(LOG_TAG, "Recalculate due to truck hazardous");
                return true;
            }
            for (int i = 0; i < this.truck.hazardousTypes.length; i++) {
                if (!this.truck.hazardousTypes[i].equals(originalOptions.truck.hazardousTypes[i])) {
                    Log.d(LOG_TAG, "Recalculate due to truck hazardous");
                    return true;
                }
            }
        }
        // True when exactly one side is null, or both are set and differ; two null categories
        // count as equal. When this side is null, the first clause decides and short-circuits, so
        // equals always has a non-null receiver.
        if (((this.truck.tunnelCategory == null) && (originalOptions.truck.tunnelCategory != null)) ||
                ((this.truck.tunnelCategory != null || originalOptions.truck.tunnelCategory != null) && (!this.truck.tunnelCategory.equals(originalOptions.truck.tunnelCategory)))) {
            Log.d(LOG_TAG, "Recalculate due to tunnel category");
            return true;
        }
        if ((this.truck.type == null) && (originalOptions.truck.type != null)) {
            Log.d(LOG_TAG, "Recalculate due to truck type");
            return true;
        }
        // Same rule for the type: both null means no change, otherwise equals decides. The
        // null-receiver case has already returned just above.
        if (!((this.truck.type == null) && (originalOptions.truck.type == null)) && (!this.truck.type.equals(originalOptions.truck.type))) {
            Log.d(LOG_TAG, "Recalculate due to truck type");
            return true;
        }
        return false;
    }

    /**
     * Absorbs float rounding, such as the small drift from the divide-then-multiply unit factors,
     * so rounding alone does not count as a change.
     */
    private boolean floatsEqual(Float f1, Float f2) {
        // One is null but not the other.  We should re-calculate
        if (((f1 == null) && (f2 != null)) || ((f1 != null) && (f2 == null))) {
            return false;
        }

        // Both are null
        if ((f1 == null) && (f2 == null)) {
            return true;
        }

        // Both are non-null.  Compare them.
        if (Math.abs(f1 - f2) < FLOAT_COMPARISON_TOLERANCE) {
            return true;
        }
        return false;
    }

    /**
     * Reads the format that buildMode writes: semicolon-separated sections, whose fourth section
     * is a comma list of name:value flags. "0" means false and any other value means true. For
     * example, "fastest;truck;traffic:enabled;dirtRoad:-2,tollroad:0,tunnel:0" sets avoidDirtRoads
     * true and the other two false. Fewer than four sections changes nothing, and unknown names
     * are logged and skipped.
     */
    private void parseMode(String mode) {
        String[] mainBreaks = mode.split(";");
        if ((mainBreaks.length > 3) && (mainBreaks[3] != null)) {
            String[] subFlags = mainBreaks[3].split(",");
            if (subFlags != null) {
                for (String aSubFlag : subFlags) {
                    String[] pair = aSubFlag.split(":");
                    boolean newValue = !"0".equals(pair[1]);
                    switch (pair[0]) {
                        case "tunnel":
                            this.routeOptions.avoidTunnels = newValue;
                            break;
                        case "tollroad":
                            this.routeOptions.avoidTollRoads = newValue;
                            break;
                        case "dirtRoad":
                            this.routeOptions.avoidDirtRoads = newValue;
                            break;
                        default:
                            Log.w(LOG_TAG, "Unrecognized flag: " + pair[0]);
                    }
                }
            }
        }
    }

    /**
     * Builds {"engine": "here-standard-router", "options": {...}}. mode is always present, each
     * truck field is added only when non-null, and the keys match those the JSON constructor
     * reads.
     */
    public JsonObject createHereStandardOptions() {
        JsonObject routerRequestObject = new JsonObject();
        routerRequestObject.addProperty("engine", "here-standard-router");

        JsonObject options = new JsonObject();
        options.addProperty("mode", buildMode(routeOptions));

        if (this.truck.type != null) {
            options.addProperty("truckType", this.truck.type);
        }
        if (this.truck.trailerCount != null) {
            options.addProperty("trailersCount", this.truck.trailerCount);
        }
        if (this.truck.width != null) {
            options.addProperty("width", this.truck.width * NavigationUtil.FT_TO_METERS);
        }
        if (this.truck.length != null) {
            options.addProperty("length", this.truck.length * NavigationUtil.FT_TO_METERS);
        }
        if (this.truck.height != null) {
            options.addProperty("height", this.truck.height * NavigationUtil.FT_TO_METERS);
        }
        if (this.truck.limitedWeight != null) {
            options.addProperty("limitedWeight", this.truck.limitedWeight * NavigationUtil.POUNDS_TO_METRIC_TONS);
        }
        if (this.truck.weightPerAxle != null) {
            options.addProperty("weightPerAxle", this.truck.weightPerAxle * NavigationUtil.POUNDS_TO_METRIC_TONS);
        }
        if (this.truck.tunnelCategory != null) {
            options.addProperty("tunnelCategory", this.truck.tunnelCategory.toUpperCase());
        }
        // The length check keeps buildHazards from receiving an empty array. With an empty array,
        // substring(1) on an empty builder would throw.
        if ((this.truck.hazardousTypes != null) && (this.truck.hazardousTypes.length > 0)) {
            options.addProperty("shippedHazardousGoods", buildHazards(this.truck.hazardousTypes));
        }

        routerRequestObject.add("options", options);

        return routerRequestObject;
    }


    /**
     * Appends a fixed prefix, then each flag as -2 when avoided and 0 otherwise; a null Boolean
     * counts as not avoided. With the no-arg defaults the result is
     * "fastest;truck;traffic:enabled;dirtRoad:-2,tollroad:0,tunnel:0". The flag names must match
     * the cases in parseMode.
     */
    private String buildMode(RouteOptions routeOptions) {
        StringBuilder modeBuilder = new StringBuilder();
        modeBuilder.append("fastest;truck;traffic:enabled;dirtRoad:");
        if ((routeOptions.avoidDirtRoads != null) && (routeOptions.avoidDirtRoads)) {
            modeBuilder.append("-2,");
        } else {
            modeBuilder.append("0,");
        }
        modeBuilder.append("tollroad:");
        if ((routeOptions.avoidTollRoads != null) && (routeOptions.avoidTollRoads)) {
            modeBuilder.append("-2,");
        } else {
            modeBuilder.append("0,");
        }
        modeBuilder.append("tunnel:");
        if ((routeOptions.avoidTunnels != null) && (routeOptions.avoidTunnels)) {
            modeBuilder.append("-2");
        } else {
            modeBuilder.append("0");
        }

        return modeBuilder.toString();
    }

    /**
     * Maps the three known camelCase names to their spaced forms and keeps any other token
     * unchanged. Tokens are not trimmed, so "a, b" yields " b" with a leading space.
     */
    private String[] convertHazards(String hazardousString) {
        String[] tempArray = hazardousString.split(",");
        List<String> correctedHazards = new ArrayList<String>();
        for (String aTempArray : tempArray) {
            switch (aTempArray) {
                case "harmfulToWater":
                    correctedHazards.add("harmful to water");
                    break;
                case "radioActive":
                    correctedHazards.add("radioactive");
                    break;
                case "poisonousInhalation":
                    correctedHazards.add("poisonous inhalation");
                    break;
                default:
                    correctedHazards.add(aTempArray);
                    break;
            }

        }

        String[] result = new String[correctedHazards.size()];
        return correctedHazards.toArray(result);
    }

    /**
     * Inverse of convertHazards, joined with commas: each name gets a leading comma and
     * substring(1) drops the first one. For example, ["harmful to water", "explosive"] gives
     * "harmfulToWater,explosive".
     */
    private String buildHazards(String[] hazardsArray) {
        List<String> tempHazards = new ArrayList<String>();
        for (String aHazardsArray : hazardsArray) {
            switch (aHazardsArray) {
                case "harmful to water":
                    tempHazards.add("harmfulToWater");
                    break;
                case "radioactive":
                    tempHazards.add("radioActive");
                    break;
                case "poisonous inhalation":
                    tempHazards.add("poisonousInhalation");
                    break;
                default:
                    tempHazards.add(aHazardsArray);
                    break;
            }
        }

        StringBuilder modeBuilder = new StringBuilder();
        for (String tempHazard : tempHazards) {
            modeBuilder.append(",").append(tempHazard);
        }
        String result = modeBuilder.substring(1);
        Log.d(LOG_TAG, "Hazards: " + result);
        return result;
    }

    @Override
    public String toString() {
        // Gson serializes the instance fields, so truck and routeOptions appear as nested JSON
        // objects.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor exactly: three booleans, truck,
        // routeOptions, mapMode by name, then guidance. writeValue boxes the booleans, and the
        // casts on read unbox them.
        parcel.writeValue(showTraffic);
        parcel.writeValue(showTruckRestrictions);
        parcel.writeValue(showHybrid);
        parcel.writeParcelable(truck, 0);
        parcel.writeParcelable(routeOptions, 0);
        parcel.writeString(mapMode.name());
        parcel.writeString(guidance);
    }

    /**
     * Parcelable requires this; createFromParcel delegates to the private Parcel constructor.
     */
    public static Creator<NavigationOptions> CREATOR = new Creator<NavigationOptions>() {
        public NavigationOptions createFromParcel(Parcel in) {
            return new NavigationOptions(in);
        }

        public NavigationOptions[] newArray(int size) {
            return new NavigationOptions[size];
        }
    };

    private NavigationOptions(Parcel in) {
        showTraffic = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showTruckRestrictions = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showHybrid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        truck = in.readParcelable(Truck.class.getClassLoader());
        routeOptions = in.readParcelable(RouteOptions.class.getClassLoader());
        // MapMode.create throws on any string other than DAY, NIGHT or AUTO.
        mapMode = MapMode.create(in.readString());
        guidance = in.readString();
    }
}

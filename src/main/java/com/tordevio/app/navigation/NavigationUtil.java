/*
 * Static helpers for the turn-by-turn navigation screens, with no instance state. They format
 * distances, speeds and durations in US units and build stop titles and road labels from
 * RouteManager turn data. They map HERE maneuver actions to drawable names and label strings, and
 * convert between the app's Stop/Coordinate types and HERE GeoCoordinates/GeoBox. They also scan
 * route spans and shape points by offset or distance. Only POINT_DATE_FORMATTER is shared across
 * calls. The two road-sign methods update their ImageView later, from asynchronous callbacks, not
 * before they return.
 */
package com.tordevio.app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.tordevio.app.R;
import com.tordevio.app.analytics.Analytics;
import com.tordevio.app.routing.RouteManager;
import com.tordevio.app.search.Place;
import com.tordevio.app.search.Poi;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Stop;
import com.here.sdk.core.GeoBox;
import com.here.sdk.core.GeoCoordinates;
import com.here.sdk.core.RouteType;
import com.here.sdk.mapview.IconProvider;
import com.here.sdk.mapview.IconProviderError;
import com.here.sdk.mapview.MapContext;
import com.here.sdk.mapview.MapScheme;
import com.here.sdk.mapview.MapView;
import com.here.sdk.mapview.RoadShieldIconProperties;
import com.here.sdk.routing.ManeuverAction;
import com.here.sdk.search.Address;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class NavigationUtil {

    /**
     * Fully qualified class name, used as the tag for every log call in this class.
     */
    private static final String LOG_TAG = NavigationUtil.class.getName();

    // DateFormat
    public static final SimpleDateFormat POINT_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'", Locale.getDefault());
    static {
        // Runs once, when the class loads, so the literal 'Z' in the pattern matches the zone the
        // timestamps are actually formatted in. The instance is shared by every caller of
        // outputLocation.
        POINT_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // Immutable conversion factors.
    public static final float EARTH_RADIUS = 6378.137F; // Kilometer
    public static final float FT_TO_METERS = 0.3048F; // Conversion factor to convert feet to meters
    /**
     * Multiplying meters by this gives miles; for example, 1000 m × 0.000621371 ≈ 0.621 mi.
     */
    public static final float METERS_TO_MILES = 0.000621371F;
    /**
     * Turns a miles value back into feet for the short-distance branch of formatDistance.
     */
    public static final float MILES_TO_FEET = 5280.0F;
    private static final int DESTINATION_FLAG_ICON_ID = 43;
    public static final float MS_TO_MPH = 2.23694F; // Conversion factor to convert m/s to mph
    public static final float POUNDS_TO_METRIC_TONS = 0.000453592F;

    public static final int ROUTE_TIMER_INTERVAL = 5 * 1000; // milliseconds

    /**
     * Picks one of three display forms from the distance in miles. Below 0.15 mi (about 241 m) it
     * shows whole feet. Below 10 mi it shows one decimal place. Otherwise it shows whole miles.
     */
    public static String formatDistance(long distanceInMeters) {
        double miles = distanceInMeters * METERS_TO_MILES;
        StringBuilder sb = new StringBuilder();
        // For example, 100 m is 0.0621 mi, which takes this branch and becomes round(0.0621 ×
        // 5280) = 328, shown as "328 ft".
        if(miles < 0.15) {
            long feet = Math.round(miles * MILES_TO_FEET);
            sb.append(feet);
            sb.append(" ft");
        } else {
            // For example, 1000 m is 0.621 mi, shown as "0.6 mi"; 20000 m is 12.43 mi, which falls
            // through to the rounded branch and shows as "12 mi".
            if(miles < 10) {
                // String.format uses the default locale, so some locales print a comma as the
                // decimal separator.
                sb.append(String.format("%.1f", miles));
            } else {
                sb.append(Math.round(miles));
            }
            sb.append(" mi");
        }
        return sb.toString();
    }

    /**
     * Same thresholds and output as the long overload, for callers that hold fractional meters.
     */
    public static String formatDistance(double distanceInMeters) {
        double miles = distanceInMeters * METERS_TO_MILES;
        StringBuilder sb = new StringBuilder();
        if(miles < 0.15) {
            long feet = Math.round(miles * MILES_TO_FEET);
            sb.append(feet);
            sb.append(" ft");
        } else {
            if(miles < 10) {
                sb.append(String.format("%.1f", miles));
            } else {
                sb.append(Math.round(miles));
            }
            sb.append(" mi");
        }
        return sb.toString();
    }

    /**
     * Offsets a coordinate by the given number of meters, scaled by the cosine of the latitude.
     * @param geoCoordinates
     * @param meters
     * @return
     */
    public static double offsetLongitude(GeoCoordinates geoCoordinates, double meters) {
        // Latitude is converted to radians before the cosine. Dividing by the cosine widens the
        // shift as latitude grows: at 60° the cosine is 0.5, so the same meters move the longitude
        // twice as far as at the equator. A negative meters value moves west. Near ±90° the cosine
        // approaches zero and the result grows without bound. The latitude itself is never
        // changed.
        double dLon = (meters  * 8.983152549606418E-6) / (Math.cos(geoCoordinates.latitude * (Math.PI / 180)));
        return geoCoordinates.longitude + dLon;
    }

    /**
     * Rounds to the nearest whole mph with no unit suffix; for example, 10 m/s × 2.23694 = 22.37,
     * which becomes "22".
     */
    public static String formatSpeed(double speedInMeterPerSecond) {
        long speedInMilesPerHrs = Math.round(speedInMeterPerSecond * MS_TO_MPH);
        return speedInMilesPerHrs + "";
    }

    /**
     * Uses the same factor and rounding as formatSpeed, so the limit and the current speed read
     * alike.
     */
    public static String formatSpeedLimit(float speedLimitMS) {
        // convert speed limit to mph to match displayed current speed
        long speedLimit = Math.round(speedLimitMS * MS_TO_MPH);

        return speedLimit + "";
    }

    /**
     * Shows hours and minutes only when the whole-minute count is over 60. Otherwise it shows
     * minutes rounded to the nearest whole minute.
     */
    public static String formatDuration(long durationInSeconds) {
        StringBuilder sb = new StringBuilder();

        long durationInMinutes = durationInSeconds / 60;
        // This uses integer minutes, so 3600 s (exactly 60 min) falls to the else branch and shows
        // "60 min". 3900 s is 65 min, giving "1 hr, 5 min". 7500 s is 125 min, giving "2 hrs, 5
        // min". Leftover seconds in this branch are dropped, not rounded.
        if(durationInMinutes > 60) {
            long hours = durationInMinutes / 60;
            long mins = durationInMinutes % 60;

            sb.append(hours);
            sb.append(hours > 1 ? " hrs, " : " hr, ");
            sb.append(mins);
            sb.append(" min");
        } else {
            // Float division lets this round: 90 s becomes round(1.5) = 2, shown as "2 min". 3630
            // s gives integer minutes of 60, so it lands here too and shows round(60.5) = "61
            // min".
            long minutes = Math.round(durationInSeconds / 60f);
            sb.append(minutes);
            sb.append(" min");
        }
        return sb.toString();
    }

    /**
     * A non-empty name wins outright and no address parts are added. Otherwise address, city and
     * state are joined, and postal code, then country, are used only if the title is still empty.
     * For example, address "12 Main St", city "Springfield", state "IL" gives "12 Main St,
     * Springfield, IL" on one line. In multi-line mode the same stop gives "12 Main
     * St\nSpringfield, IL".
     */
    public static String createTitle(final Stop stop, boolean isMultiLine) {
        StringBuilder title = new StringBuilder();
        if(stop.getName() != null && stop.getName().length() > 0) {
            title.append(stop.getName());
        } else {
            if(stop.getAddress() != null) {
                if(title.length() > 0) title.append(" ");
                title.append(stop.getAddress());
            }

            if(stop.getCity() != null) {
                // Only the break before the city changes with isMultiLine; the state is always
                // joined with ", ".
                if(title.length() > 0 && isMultiLine) {
                    title.append("\n");
                } else if(title.length() > 0) {
                    title.append(", ");
                }
                title.append(stop.getCity());
            }

            if(stop.getState() != null) {
                if(title.length() > 0) title.append(", ");
                title.append(stop.getState());
            }

            // The postal code is used only as a last resort. When any of address, city or state
            // were present, it is left out entirely.
            if(title.length() == 0 && stop.getPostalCode() != null) {
                title.append(stop.getPostalCode());
            }

            if(title.length() == 0 && stop.getCountry() != null) {
                title.append(stop.getCountry());
            }
        }
        return title.toString();
    }

    /**
     * Builds the label for the upcoming maneuver. An exit number, when present, comes first, on
     * its own line. Then come either the current road's "toward" texts, or the next road's name or
     * number. Name and number lists are read only at index 0, so a non-null list must hold at
     * least one entry.
     */
    public static String getRoadName(final RouteManager.TBTAction tbtAction) {
        StringBuilder sb = new StringBuilder();

        RouteManager.RoadName currentRoad = tbtAction.getCurrentRoad();
        RouteManager.RoadName nextRoad = tbtAction.getNextRoad();

        // Only the next road's name and number feed the result below. The current road's values
        // read here do not affect the returned text.
        String curRoadName = currentRoad != null && currentRoad.getName() != null ? currentRoad.getName().get(0).getValue() : null;
        String curRoadNum = currentRoad != null && currentRoad.getNumber() != null ? currentRoad.getNumber().get(0).getValue() : null;
        String nextRoadName = nextRoad != null && nextRoad.getName() != null ? nextRoad.getName().get(0).getValue() : null;
        String nextRoadNum = nextRoad != null && nextRoad.getNumber() != null ? nextRoad.getNumber().get(0).getValue() : null;

        // Like the road lists, a non-null exit-sign number list must not be empty.
        String exitNum = tbtAction.getExitSign() != null && tbtAction.getExitSign().getNumber() != null ? tbtAction.getExitSign().getNumber().get(0).getValue() : null;

        // For example, exit number "23" with a toward text "Denver" yields "Exit 23\n Denver". The
        // buffer is no longer empty after the exit line, so the separator space is added before
        // the first toward text.
        if(exitNum != null && exitNum.length() > 0) {
            sb.append("Exit " + exitNum + "\n");
        }

        // Toward texts take priority over the next road, and each one after the first is separated
        // by a single space.
        if(currentRoad != null && currentRoad.getToward() != null && currentRoad.getToward().size() > 0) {
            for(RouteManager.RoadText toward : currentRoad.getToward()) {
                if(sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(toward.getValue());
            }
        } else {
            // When there are no toward texts, the label is chosen from the next road alone.
            String roadName = nextRoadName;
            String roadNum = nextRoadNum;

            // On a road typed "highway" the number (for example, an interstate number) replaces
            // the name whenever a number exists. On other roads the name is kept and the number is
            // only a fallback.
            if(tbtAction.getNextRoad()!= null && tbtAction.getNextRoad().getType() != null && tbtAction.getNextRoad().getType().equals("highway")) {
                if(roadNum != null) {
                    roadName = roadNum;
                }
            } else {
                if(roadName == null) {
                    roadName = roadNum;
                }
            }

            if(roadName != null) {
                sb.append(roadName);
            }
        }
        String text = sb.toString();

        if (text != null) {
            if (text.equals("null")) {
                Log.d(LOG_TAG, "Text is null string???");
            }
        } else {
            text = " ";
        }
        return text;
    }

    /**
     * Resolves a label for the road being driven now. It prefers the first name, then the first
     * number. A "highway" road prefers its number. When neither exists it falls back to a generic
     * localized label derived from the maneuver action.
     */
    public static String getCurrentRoadName(Resources resources, final RouteManager.TBTAction tbtAction) {

        String text = "";

        // A null action yields an empty string, never null.
        if(tbtAction == null) {
            return text;
        }

        RouteManager.RoadName currentRoad = tbtAction.getCurrentRoad();

        String curRoadName = currentRoad != null && currentRoad.getName() != null ? currentRoad.getName().get(0).getValue() : null;
        String curRoadNum = currentRoad != null && currentRoad.getNumber() != null ? currentRoad.getNumber().get(0).getValue() : null;

        String roadName = curRoadName;
        String roadNum = curRoadNum;

        if(roadName == null) {
            roadName = roadNum;
        }

        // This check runs after the name-to-number fallback, so a highway's number overrides even
        // a name that was found.
        if(currentRoad != null && currentRoad.getType() != null && currentRoad.getType().equals("highway")) {
            if(roadNum != null) {
                roadName = roadNum;
            }
        }

        // The fallback can still return "" when the action is not one getRoadNameForAction
        // recognises.
        if(roadName == null) {
            roadName = NavigationUtil.getRoadNameForAction(resources, tbtAction);
        }
        return roadName;
    }

    /**
     * Asks the map's IconProvider to render a road-shield bitmap for the next road's number. The
     * view is shown only when the asynchronous callback delivers a bitmap. When there is no
     * next-road number, the view is hidden straight away.
     */
    public static void showRoadShield(MapView mapView, RouteManager.TBTAction tbtAction, String region, ImageView imageView, float densityScale) {
        // A non-null number list is required, and its first entry becomes the shield label.
        if(tbtAction.getNextRoad() != null && tbtAction.getNextRoad().getNumber() != null) {
            MapContext mapContext = mapView.getMapContext();
            IconProvider iconProvider = new IconProvider(mapContext);

            // With no region supplied, the shield is requested for "USA".
            String regionStr = region != null ? region : "USA";
            String label = tbtAction.getNextRoad() != null && tbtAction.getNextRoad().getNumber() != null ? tbtAction.getNextRoad().getNumber().get(0).getValue() : null;

            Log.d(LOG_TAG, "Road shield properties: " + RouteType.LEVEL_2_ROAD + ", " + regionStr + ", CO, " + label + ", ");
            // The road type, the "CO" value and the empty last argument are fixed; only the region
            // and the label vary between calls.
            RoadShieldIconProperties roadShieldProperties = new RoadShieldIconProperties(
                    RouteType.LEVEL_2_ROAD,
                    regionStr,
                    "CO",
                    label,
                    ""
            );

            // The reply arrives after this method has returned. On an error or a null bitmap, the
            // view keeps whatever visibility and image it already had.
            IconProvider.IconCallback iconCallback = new IconProvider.IconCallback() {
                @Override
                public void onCreateIconReply(Bitmap bitmap, String s, IconProviderError iconProviderError) {
                    if (iconProviderError != null) {
                        Log.e(LOG_TAG, "Failed to generate icon: " + iconProviderError.name());
                    } else {
                        if (bitmap != null) {
                            Log.d(LOG_TAG, "Created icon: " + s);
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            Log.w(LOG_TAG, "Bitmap is null");
                        }
                    }
                }
            };

            // The icon is square, 50 density-independent units scaled to pixels; for example, a
            // density of 2.0 gives a 100 × 100 bitmap.
            iconProvider.createRoadShieldIcon(
                    roadShieldProperties,
                    MapScheme.NORMAL_DAY,
                    (int) (50 * densityScale),
                    (int) (50 * densityScale),
                    iconCallback

            );
        } else {
            // Clearing the shield here matters: otherwise a sign from an earlier maneuver would
            // stay visible.
            Log.d(LOG_TAG, "Hide road shield");
            imageView.setVisibility(ImageView.GONE);
        }
    }

    /**
     * Same purpose as showRoadShield, but the sign image comes from an HTTP request on a Volley
     * queue, authorised with a bearer token. Every outcome except success with a bitmap ends with
     * the view hidden.
     */
    public static void showRoadIcon(final RouteManager.TBTAction tbtAction, String region, ImageView imageView, float densityScale, String authToken, RequestQueue queue) {
        if(tbtAction != null && tbtAction.getNextRoad() != null && tbtAction.getNextRoad().getNumber() != null) {

            String regionStr = region != null ? region : "USA";
            String label = tbtAction.getNextRoad() != null && tbtAction.getNextRoad().getNumber() != null ? tbtAction.getNextRoad().getNumber().get(0).getValue() : null;

            // The label is URI-encoded, so numbers with spaces or slashes stay a single query
            // value. The region defaults to "USA", and the size and format are fixed in the query.
            final String url = "https://image.maps.ls.hereapi.com/mia/1.6/roadsign?category=0&region=" + regionStr + "&label=" + Uri.encode(label) + "&f=PNG&h=256&w=256";
            // Same pixel sizing as showRoadShield; Volley scales the decoded bitmap to fit within
            // this square, using RGB_565 to save memory.
            int size = (int) (50 * densityScale);

            // The success and error listeners run only after the queued request completes, so the
            // view changes after this method returns.
            ImageRequest imageRequest = new ImageRequest(
                    url, bitmap -> {
                        Log.d(LOG_TAG, "Loaded bitmap for url: " + url);
                        if (bitmap != null) {
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setVisibility(ImageView.GONE);
                        }
                    }, size, size, Bitmap.Config.RGB_565, error -> {
                        Log.e(LOG_TAG, "Failed to load bitmap: " + error.getMessage());
                        imageView.setVisibility(ImageView.GONE);
                    }) {
                // Headers are rebuilt each time Volley asks, using the token captured when this
                // method was called.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + authToken);
                    return headers;
                }
            };
            // Adding to the queue starts the request; nothing is sent until this line.
            queue.add(imageRequest);
        } else {
            // A null action or a next road with no number hides the view straight away.
            imageView.setVisibility(ImageView.GONE);
        }
    }

    /**
     * Gives a generic road label for ramp and exit maneuvers when no real road name exists. Any
     * other action, or a null action, gives "".
     */
    public static String getRoadNameForAction(Resources resources, final RouteManager.TBTAction tbtAction) {
        String roadName = "";
        if(tbtAction != null) {
            Log.d(LOG_TAG, "getRoadNameForAction(): " + tbtAction.getAction());
            // Matching is case-insensitive because of toLowerCase, but getAction() must not return
            // null.
            switch (tbtAction.getAction().toLowerCase()) {
                case "enterhighway":
                case "ramp":
                    roadName = resources.getString(R.string.highway_ramp);
                    break;
                case "exit":
                    roadName = resources.getString(R.string.highway_exit);
                    break;
            }
        }
        return roadName;
    }

    /**
     * Copies a search Place's position and address into a new Stop. The Place must have non-null
     * coordinates and a non-null address.
     */
    public static Stop createStopFromPlace(final Place place) {
        final Stop stop = new Stop();
        stop.setLocation(
                new Coordinate(
                        place.getCoordinates().latitude,
                        place.getCoordinates().longitude
                )
        );
        final Address address = place.getAddress();
        // No name is set, so createTitle builds the title for this stop from these address fields.
        stop.setAddress(address.addressText);
        stop.setCity(address.city);
        stop.setState(address.state);
        stop.setPostalCode(address.postalCode);
        // The country field receives the country code, not a country name.
        stop.setCountry(address.countryCode);
        return stop;
    }

    /**
     * Copies a POI into a new Stop. The POI id becomes the stop number and its description becomes
     * the special notes. The country is left unset.
     */
    public static Stop createStopFromPoi(final Poi poi) {
        final Stop stop = new Stop();
        // Because the POI name is set, createTitle shows only the name for this stop.
        stop.setStopNumber(poi.getId());
        stop.setName(poi.getName());
        stop.setAddress(poi.getAddress());
        stop.setCity(poi.getCity());
        stop.setState(poi.getState());
        stop.setPostalCode(poi.getZip());
        stop.setSpecialNotes(poi.getDescription());

        Coordinate coordinate = new Coordinate(poi.getLat(), poi.getLng());
        stop.setLocation(coordinate);
        return stop;
    }

    /**
     * The stop must be non-null. A stop without a location yields null through the Coordinate
     * overload.
     */
    public static GeoCoordinates getGeoCoordinate(final Stop stop) {
        return getGeoCoordinate(stop.getLocation());
    }

    /**
     * Returns null both for a null coordinate and when building the GeoCoordinates throws, so
     * callers must handle null rather than catch.
     */
    public static GeoCoordinates getGeoCoordinate(final Coordinate coordinate) {
        if(coordinate != null) {
            // Altitude is always set to 0.0, because Coordinate carries only latitude and
            // longitude.
            try {
                return new GeoCoordinates(coordinate.getLatitude(), coordinate.getLongitude(), 0.0);
            } catch(Exception e) {
                Log.i(LOG_TAG, "Error parsing coordinate: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Altitude is dropped in this direction; null input gives null.
     */
    public static Coordinate getCoordinate(final GeoCoordinates position) {
        if(position != null) {
            return new Coordinate(position.latitude, position.longitude);
        }
        return null;
    }

    /**
     * Returns the smallest box holding both boxes, taking the larger north-east values and the
     * smaller south-west values. For example, SW(10,20)–NE(12,22) merged with SW(11,19)–NE(13,21)
     * gives SW(10,19)–NE(13,22). Longitudes are compared as plain numbers.
     */
    public static GeoBox merge(final GeoBox source, final GeoBox toMerge) {
        double northEastLat = Math.max(source.northEastCorner.latitude, toMerge.northEastCorner.latitude);
        double northEastLng = Math.max(source.northEastCorner.longitude, toMerge.northEastCorner.longitude);

        double southWestLat = Math.min(source.southWestCorner.latitude, toMerge.southWestCorner.latitude);
        double southWestLng = Math.min(source.southWestCorner.longitude, toMerge.southWestCorner.longitude);

        // A new box is built each time, so neither input is changed.
        GeoBox geoBox = new GeoBox(new GeoCoordinates(southWestLat, southWestLng), new GeoCoordinates(northEastLat, northEastLng));
        return geoBox;
    }

    /**
     * Joins each element's string form with the delimiter between elements only. For example, [1,
     * 2, 3] with ", " gives "1, 2, 3", and an empty collection gives "". Null elements are
     * appended as "null".
     */
    public static String join(Collection<?> col, String delim) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iter = col.iterator();
        // Appending the first element before the loop is what keeps a delimiter from leading the
        // result.
        if (iter.hasNext())
            sb.append(iter.next());
        while (iter.hasNext()) {
            sb.append(delim).append(iter.next());
        }
        return sb.toString();
    }

    /**
     * Maps a maneuver name to a drawable name, then resolves that name to a resource id at run
     * time. It returns 0 when the name is null or no drawable has that name. Matching is
     * case-sensitive and exact.
     */
    public static int getManeuverIconResourceId(Context context, String maneuverName) {
        int maneuverIconResourceId = 0;
        if(maneuverName != null) {
            String packageName = context.getPackageName();

            String iconId = null;
            // Several names share one icon. Plain "turn_left" and "turn_right" use the "quite"
            // icons, and pass-through roundabout and straight highway moves use the go-straight
            // icon.
            switch (maneuverName) {

                case "continue":
                case "enterhighway_middle":
                case "keep_middle":
                case "enterhighway":
                case "roundaboutenter_left":
                case "roundaboutenter_right":
                case "roundaboutpass_left":
                case "roundaboutpass_right":
                case "exit":
                case "exit_middle":
                case "ramp":
                    iconId = "ic_maneuver_icon_go_straight";
                    break;
                case "continuehighway_right":
                case "keep_right":
                    iconId = "ic_maneuver_icon_keep_right";
                    break;
                case "continuehighway_left":
                case "keep_left":
                    iconId = "ic_maneuver_icon_keep_left";
                    break;
                case "arrive":
                    iconId = "ic_maneuver_icon_end";
                    break;
                case "board":
                    iconId = "ic_maneuver_icon_ferry";
                    break;
                case "depart":
                    iconId = "ic_maneuver_icon_start";
                    break;
                case "exit_left":
                    iconId = "ic_maneuver_icon_leave_highway_left_lane";
                    break;
                case "exit_right":
                    iconId = "ic_maneuver_icon_leave_highway_right_lane";
                    break;
                case "uturn_left":
                    iconId = "ic_maneuver_icon_uturn_left";
                    break;
                case "uturn_right":
                    iconId = "ic_maneuver_icon_uturn_right";
                    break;
                case "turn_left":
                    iconId = "ic_maneuver_icon_quite_left";
                    break;
                case "turn_left_heavy":
                    iconId = "ic_maneuver_icon_heavy_left";
                    break;
                case "turn_left_light":
                    iconId = "ic_maneuver_icon_light_left";
                    break;
                case "turn_left_quite":
                case "enterhighway_left":
                case "ramp_left":
                    iconId = "ic_maneuver_icon_quite_left";
                    break;
                case "enterhighway_left_light":
                    iconId = "ic_maneuver_icon_light_left";
                    break;
                case "enterhighway_left_quite":
                    iconId = "ic_maneuver_icon_quite_left";
                    break;
                case "turn_right":
                    iconId = "ic_maneuver_icon_quite_right";
                    break;
                case "ramp_right":
                    iconId = "ic_maneuver_icon_quite_right";
                    break;
                // Left-hand roundabout exits add the "_lh" suffix, while right-hand exits 1–12 use
                // the unsuffixed icons.
                case "roundaboutexit_left_1":
                    iconId = "ic_maneuver_icon_roundabout_1_lh";
                    break;
                case "roundaboutexit_left_2":
                    iconId = "ic_maneuver_icon_roundabout_2_lh";
                    break;
                case "roundaboutexit_left_3":
                    iconId = "ic_maneuver_icon_roundabout_3_lh";
                    break;
                case "roundaboutexit_left_4":
                    iconId = "ic_maneuver_icon_roundabout_4_lh";
                    break;
                case "roundaboutexit_left_5":
                    iconId = "ic_maneuver_icon_roundabout_5_lh";
                    break;
                case "roundaboutexit_left_6":
                    iconId = "ic_maneuver_icon_roundabout_6_lh";
                    break;
                case "roundaboutexit_left_7":
                    iconId = "ic_maneuver_icon_roundabout_7_lh";
                    break;
                case "roundaboutexit_left_8":
                    iconId = "ic_maneuver_icon_roundabout_8_lh";
                    break;
                case "roundaboutexit_left_9":
                    iconId = "ic_maneuver_icon_roundabout_9_lh";
                    break;
                case "roundaboutexit_left_10":
                    iconId = "ic_maneuver_icon_roundabout_10_lh";
                    break;
                case "roundaboutexit_left_11":
                    iconId = "ic_maneuver_icon_roundabout_11_lh";
                    break;
                case "roundaboutexit_left_12":
                    iconId = "ic_maneuver_icon_roundabout_12_lh";
                    break;
                case "roundaboutexit_right_1":
                    iconId = "ic_maneuver_icon_roundabout_1";
                    break;
                case "roundaboutexit_right_2":
                    iconId = "ic_maneuver_icon_roundabout_2";
                    break;
                case "roundaboutexit_right_3":
                    iconId = "ic_maneuver_icon_roundabout_3";
                    break;
                case "roundaboutexit_right_4":
                    iconId = "ic_maneuver_icon_roundabout_4";
                    break;
                case "roundaboutexit_right_5":
                    iconId = "ic_maneuver_icon_roundabout_5";
                    break;
                case "roundaboutexit_right_6":
                    iconId = "ic_maneuver_icon_roundabout_6";
                    break;
                case "roundaboutexit_right_7":
                    iconId = "ic_maneuver_icon_roundabout_7";
                    break;
                case "roundaboutexit_right_8":
                    iconId = "ic_maneuver_icon_roundabout_8";
                    break;
                case "roundaboutexit_right_9":
                    iconId = "ic_maneuver_icon_roundabout_9";
                    break;
                case "roundaboutexit_right_10":
                    iconId = "ic_maneuver_icon_roundabout_10";
                    break;
                case "roundaboutexit_right_11":
                    iconId = "ic_maneuver_icon_roundabout_11";
                    break;
                case "roundaboutexit_right_12":
                    iconId = "ic_maneuver_icon_roundabout_12";
                    break;
                case "turn_right_heavy":
                    iconId = "ic_maneuver_icon_heavy_right";
                    break;
                case "turn_right_light":
                    iconId = "ic_maneuver_icon_light_right";
                    break;
                case "turn_right_quite":
                case "enterhighway_right_quite":
                case "enterhighway_right":
                    iconId = "ic_maneuver_icon_quite_right";
                    break;
                case "enterhighway_right_light":
                    iconId = "ic_maneuver_icon_light_right";
                    break;
                // Unknown names still get a drawable, and each miss is also reported to Analytics
                // and logged, so new action names surface without breaking the view.
                default:
                    iconId = "ic_maneuver_icon_undefined";
                    Analytics.logException(new Exception("No maneuver icon found for action: " + maneuverName));
                    Log.w(LOG_TAG, "Maneuver icon not found for: " + maneuverName);
                    break;
            }
            // getIdentifier looks up by string name, so renaming a drawable without updating this
            // switch makes the result 0 instead of causing a build error.
            maneuverIconResourceId = context.getResources().getIdentifier(iconId, "drawable", packageName);
        } else {
            Log.d(LOG_TAG, "Maneuver action is null, no resource found.");
        }
        return maneuverIconResourceId;
    }

    /**
     * Returns the arithmetic midpoint of the two corners; for example, SW(10,19) and NE(13,22)
     * give (11.5, 20.5).
     */
    public static GeoCoordinates getCenterOfBoundingBox(GeoBox geoBox) {
        // center geocoords
        double lowLat = geoBox.southWestCorner.latitude;
        double hiLat = geoBox.northEastCorner.latitude;
        double lowLng = geoBox.southWestCorner.longitude;
        double hiLng = geoBox.northEastCorner.longitude;

        // Longitudes are averaged as plain numbers, consistent with merge.
        GeoCoordinates geoCenter = new GeoCoordinates((lowLat + hiLat) / 2.0d, (lowLng + hiLng) / 2.0d);
        return geoCenter;
    }

    /**
     * Returns null for a null list or for a position at or past the end. The position must not be
     * negative, because only the upper bound is checked.
     */
    public static RouteManager.RouteApiStop getRouteApiStop(List<RouteManager.RouteApiStop> routeApiStops, int position) {
        if(routeApiStops != null && routeApiStops.size() > position) {
            return routeApiStops.get(position);
        }
        return null;
    }

    /**
     * Uses a Calendar in the default time zone, so the date shifts by elapsed seconds across
     * minute, hour and day boundaries; for example, adding 90 moves the time 1 min 30 s later.
     */
    public static Date addSecondsToDate(Date date, long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The cast keeps only the low 32 bits, so second counts beyond int range wrap around.
        c.add(Calendar.SECOND, (int) seconds);
        Date newDate = c.getTime();
        return newDate;
    }

    /**
     * Groups HERE maneuver actions into coarser category names. All turn variants become
     * "JUNCTION", both exits become "LEAVE_HIGHWAY", and every listed roundabout action becomes
     * "ROUNDABOUT". The argument must be non-null, since switching on a null enum throws.
     */
    public static String translateManeuverAction(ManeuverAction maneuverAction) {
        String translatedAction = null;
        switch (maneuverAction) {
            case LEFT_EXIT:
            case RIGHT_EXIT:
                translatedAction = "LEAVE_HIGHWAY";
                break;
            case LEFT_RAMP:
                translatedAction = "ENTER_HIGHWAY_FROM_LEFT";
                break;
            case RIGHT_RAMP:
                translatedAction = "ENTER_HIGHWAY_FROM_RIGHT";
                break;
            // Departure is reported as "UNDEFINED", not given a start category.
            case DEPART:
                translatedAction = "UNDEFINED";
                break;
            case ARRIVE:
                translatedAction = "END";
                break;
            case LEFT_TURN:
            case RIGHT_TURN:
            case SLIGHT_LEFT_TURN:
            case SLIGHT_RIGHT_TURN:
            case SHARP_LEFT_TURN:
            case SHARP_RIGHT_TURN:
                translatedAction = "JUNCTION";
                break;
            case LEFT_U_TURN:
            case RIGHT_U_TURN:
                translatedAction = "UTURN";
                break;
            case RIGHT_ROUNDABOUT_ENTER:
            case RIGHT_ROUNDABOUT_EXIT1:
            case RIGHT_ROUNDABOUT_EXIT2:
            case RIGHT_ROUNDABOUT_EXIT3:
            case RIGHT_ROUNDABOUT_EXIT4:
            case RIGHT_ROUNDABOUT_EXIT5:
            case RIGHT_ROUNDABOUT_EXIT6:
            case RIGHT_ROUNDABOUT_EXIT7:
            case RIGHT_ROUNDABOUT_EXIT8:
            case RIGHT_ROUNDABOUT_EXIT9:
            case RIGHT_ROUNDABOUT_EXIT10:
            case RIGHT_ROUNDABOUT_EXIT11:
            case RIGHT_ROUNDABOUT_EXIT12:
            case LEFT_ROUNDABOUT_ENTER:
            case LEFT_ROUNDABOUT_EXIT1:
            case LEFT_ROUNDABOUT_EXIT2:
            case LEFT_ROUNDABOUT_EXIT3:
            case LEFT_ROUNDABOUT_EXIT4:
            case LEFT_ROUNDABOUT_EXIT5:
            case LEFT_ROUNDABOUT_EXIT6:
            case LEFT_ROUNDABOUT_EXIT7:
            case LEFT_ROUNDABOUT_EXIT8:
            case LEFT_ROUNDABOUT_EXIT9:
            case LEFT_ROUNDABOUT_EXIT10:
            case LEFT_ROUNDABOUT_EXIT11:
            case LEFT_ROUNDABOUT_EXIT12:
            case RIGHT_ROUNDABOUT_PASS:
                translatedAction = "ROUNDABOUT";
                break;
            // Any constant not listed above is returned under its own enum name.
            default:
                translatedAction = maneuverAction.name();
                break;
        }
        return translatedAction;
    }

    /**
     * Turns a maneuver action into a turn-direction name chosen by the constant's ordinal. The
     * result therefore depends on the declaration order of ManeuverAction, not on constant names.
     * Ordinals 13 and above return the constant's own name.
     */
    public static String translateManeuverTurn(ManeuverAction maneuverAction) {
        String translatedTurn = null;
        // Mapped by the position of the action in the enum
        switch (maneuverAction.ordinal()) {
            // Each case number is an ordinal position, so adding or reordering enum constants
            // changes which name these cases return.
            case 0:
            case 1:
                translatedTurn = "UNDEFINED";
                break;
            case 2:
            case 10:
                translatedTurn = "RETURN";
                break;
            case 3:
                translatedTurn = "HEAVY_LEFT";
                break;
            case 4:
                translatedTurn = "QUITE_LEFT";
                break;
            case 5:
                translatedTurn = "LIGHT_LEFT";
                break;
            case 6:
                translatedTurn = "NO_TURN";
                break;
            case 7:
                translatedTurn = "LIGHT_RIGHT";
                break;
            case 8:
                translatedTurn = "QUITE_RIGHT";
                break;
            case 9:
                translatedTurn = "HEAVY_RIGHT";
                break;
            case 11:
                translatedTurn = "KEEP_LEFT";
                break;
            case 12:
                translatedTurn = "KEEP_RIGHT";
                break;
            default:
                translatedTurn = maneuverAction.name();
                break;
        }
        return translatedTurn;
    }

    /**
     * Walks the shape points and adds up the distance between each point and the one before it. It
     * returns the points from the first one whose running total exceeds the given distance. For
     * example, with points A, B, C, D spaced 100 apart and distance 150, the totals are 0, 100 and
     * 200, and the result is [C, D]. If the total never exceeds the distance, the result is empty.
     */
    public static List<GeoCoordinates> findShapeAfterDistance(Long distance, List<GeoCoordinates> shapePointsList) {
        int index = 0;
        double totalDistance = 0.0;
        GeoCoordinates prevGeoCoordinates = null;
        // The list must be non-null. The distance is unboxed in the comparison below, so a null
        // distance throws.
        for(GeoCoordinates geoCoordinates : shapePointsList) {
            if(prevGeoCoordinates != null) {
                totalDistance = totalDistance + geoCoordinates.distanceTo(prevGeoCoordinates);
            }
            // Increment position
            prevGeoCoordinates = geoCoordinates;

            // The check runs before the index is incremented, so the point that crosses the
            // distance is the first one kept.
            if(totalDistance > distance) {
                break;
            }

            index++;
        }
        // The returned list is a view backed by shapePointsList, so later structural changes to
        // that list affect it.
        return shapePointsList.subList(index, shapePointsList.size());
    }

    /**
     * Picks a progress message by polling step. A normal load changes message every two steps and
     * keeps the last message from step 8 onward. A reroute shows text only at steps 0, 2 and 5,
     * and from 8 onward.
     */
    public static String getLoadingMessage(Resources res, int position, boolean isReroute) {
        String message = "";
        if(!isReroute) {
            switch (position) {
                case 0:
                case 1:
                    message = res.getString(R.string.route_loading_message_1);
                    break;
                case 2:
                case 3:
                    message = res.getString(R.string.route_loading_message_2);
                    break;
                case 4:
                case 5:
                    message = res.getString(R.string.route_loading_message_3);
                    break;
                case 6:
                case 7:
                    message = res.getString(R.string.route_loading_message_4);
                    break;
                default:
                    message = res.getString(R.string.route_loading_message_5);
                    break;
            }
        } else {
            // For example, reroute step 3 gives "", step 5 gives message 3, and step 9 (or any
            // negative step) gives message 4.
            switch (position) {
                case 0:
                    message = res.getString(R.string.reroute_loading_message_1);
                    break;
                case 2:
                    message = res.getString(R.string.reroute_loading_message_2);
                    break;
                case 5:
                    message = res.getString(R.string.reroute_loading_message_3);
                    break;
                // These steps return an empty string deliberately, rather than repeating the
                // previous reroute message.
                case 1:
                case 3:
                case 4:
                case 6:
                case 7:
                    message = "";
                    break;
                default:
                    message = res.getString(R.string.reroute_loading_message_4);
                    break;
            }
        }
        return message;
    }

    /**
     * Returns the speed limit of the last span that starts at or before the maneuver offset. Spans
     * are expected in increasing offset order. For spans at offsets 0 (20), 100 (30) and 200 (25),
     * offset 150 gives 30. A span with no limit stops the scan: with limits 20, null, 30 at 0, 50,
     * 100, offset 120 gives 20. An empty list gives 0.
     */
    public static float findSpeedLimit(int maneuverOffset, List<RouteManager.Span> spanList) {
        float speedLimit = 0.0f;
        for(RouteManager.Span span : spanList) {
            // The loop breaks rather than skips, so no span after the first null limit is ever
            // read.
            if(maneuverOffset < span.getOffset() || span.getSpeedLimit() == null) {
                break;
            }
            speedLimit = span.getSpeedLimit();
        }
        return speedLimit;
    }

    /**
     * Same scan as findSpeedLimit, applied to country codes. It returns null when the first span
     * already starts after the offset or has no code.
     */
    public static String findCountryCode(int maneuverOffset, List<RouteManager.Span> spanList) {
        String countryCode = null;
        for(RouteManager.Span span : spanList) {
            if(maneuverOffset < span.getOffset() || span.getCountryCode() == null) {
                break;
            }
            countryCode = span.getCountryCode();
        }
        return countryCode;
    }

    /**
     * Builds one comma-separated log line for a location fix. The order is the prefix, the UTC
     * timestamp, latitude, longitude, bearing, speed, altitude and accuracy.
     */
    public static String outputLocation(final Location location) {
        StringBuilder sb = new StringBuilder();
        // The fixed prefix lets these lines be picked out of the log; the timestamp comes from the
        // shared UTC formatter.
        sb.append("ELEOS_GPX: ");
        sb.append(POINT_DATE_FORMATTER.format(new Date(location.getTime()))).append(",");
        sb.append(location.getLatitude()).append(",");
        sb.append(location.getLongitude()).append(",");
        sb.append(location.getBearing()).append(",");
        sb.append(location.getSpeed()).append(",");
        sb.append(location.getAltitude()).append(",");
        sb.append(location.getAccuracy());
        return sb.toString();
    }
}

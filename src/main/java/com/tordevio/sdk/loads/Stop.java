/*
 * Parcelable model of one stop on a load: address parts, location, contact, cargo counts, time
 * window, actions, display flags, recommendations, geofences and two JSON blobs, custom and
 * router. Several boxed flags start as false, and their getters map null to false because a parcel
 * can bring null back. Simulated GPX settings live as keys inside the custom JSON object and are
 * read and written through getCustom. writeToParcel and the private Parcel constructor form one
 * fixed field sequence; a field added to one must go at the same spot in the other, or every later
 * read is misaligned.
 */
package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tordevio.app.search.Poi;
import com.tordevio.sdk.util.Action;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Stop implements Parcelable {

	protected Long stopNumber;
	protected String name;
	protected String address;
	protected String city;
	protected String state;
	protected String postalCode;
	protected String country;
	protected Coordinate location;
	protected Contact contact;
	protected String billOfLadingNumber;
	protected String specialNotes;
	protected String stopType;
	protected String stopTypeLabel;
	protected String product;
	protected String purchaseOrder;
	protected Long weight;
	protected Long pieces;
	protected Long pallets;
	protected TimeWindow timeWindow;
	protected List<Identifier> identifiers;
	protected Action[] actions;
	/**
	 * Boxed flags like this one start as false but can become null after unparcelling, which is
	 * why their getters guard against null.
	 */
	protected Boolean expanded = false;
	protected Boolean showWeather = false;
	protected WeatherData weatherData;
	protected Boolean showCurrentLocation = false;
	protected Boolean preventNavigation = false;
	protected Date actionTriggered;
	protected Boolean current;
	protected Boolean avoidDifficultManeuversInRerouting;
	protected Boolean avoidDifficultManeuversInInitialRouting;
	/**
	 * Any JSON element can be stored, but getCustom only exposes it when it is a JSON object.
	 */
	protected JsonElement custom;
	protected String stopStatus;
	protected Boolean preventLocationChanges = false;
	protected Coordinate originalLocation;
	protected List<Recommendation> recommendations;;
	protected Boolean ignoreRecommendations = false;
	/**
	 * Minus one means unset; getInternalStopNumber then falls back to stopNumber.
	 */
	protected Long internalStopNumber = (long) -1;
    protected String creatorUuid;
    private static final String LOG_TAG = Stop.class.getCanonicalName();
    protected Poi poiDetails;
    protected Boolean isVia = false;
    protected JsonObject router;
    /**
     * Zero by default, which leaves isTrafficRerouting false.
     */
    protected Integer alternateRoutePollingSeconds = 0;

    /**
     * Keys inside the custom JSON object that hold simulated GPX data; only the speed factor key
     * is public.
     */
    public static final String ELEOS_SIMULATED_GPX_SPEED_FACTOR = "__ELEOS_SIMULATED_GPX_SPEED_FACTOR";
    private static final String ELEOS_SIMULATED_GPX = "__ELEOS_SIMULATED_GPX";
    private static final String ELEOS_SIMULATED_GPX_SPEED = "__ELEOS_SIMULATED_GPX_SPEED";

    /**
     * Key looked up in the router JSON to select the engine.
     */
    private static final String KEY_ROUTER_ENGINE = "engine";
    protected Boolean enableMapInteractionInNavigation;
    protected List<Geofence> geofences;


    public Stop() {

	}

	public void setStopNumber(Long stopNumber) {
		this.stopNumber = stopNumber;
	}

	public Long getStopNumber() {
		return stopNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Coordinate getLocation() {
		return location;
	}

	public void setLocation(Coordinate location) {
		this.location = location;
	}

	public Contact getContact() {
		return contact;
	}

	public String getBillOfLadingNumber() {
		return billOfLadingNumber;
	}

	public String getSpecialNotes() {
		return specialNotes;
	}

	public void setSpecialNotes(String s) {
		this.specialNotes = s;
	}

	public void setStopType(String stopType) {
		this.stopType = stopType;
	}

	public String getStopType() {
		return stopType;
	}

	public void setStopTypeLabel(String stopTypeLabel) {
		this.stopTypeLabel = stopTypeLabel;
	}

	public String getStopTypeLabel() {
		return stopTypeLabel;
	}

	public String getProduct() {
		return product;
	}

	public String getPurchaseOrder() {
		return purchaseOrder;
	}

	public Long getWeight() {
		return weight;
	}

	public Long getPieces() {
		return pieces;
	}

	public Long getPallets() {
		return pallets;
	}

	public void setTimeWindow(TimeWindow timeWindow) {
		this.timeWindow = timeWindow;
	}

	public TimeWindow getTimeWindow() {
		return timeWindow;
	}

	/**
	 * Plain concatenation, so a null part appears as the text null; city Austin and state TX give
	 * Austin, TX.
	 */
	public String getCityState() {
		return getCity() + ", " + getState();
	}

	public List<Identifier> getIdentifiers() {
		return identifiers;
	}

	public void setCustom(JsonElement custom) {
		this.custom = custom;
	}

	/**
	 * Returns a new empty object when custom is null or not a JSON object, so changes made to that
	 * result are lost unless it is assigned back to custom, as the simulated GPX setters do.
	 */
	public JsonObject getCustom() {
		if (this.custom != null && this.custom.isJsonObject()) {
			return this.custom.getAsJsonObject();
		}

		return new JsonObject();
	}

	public void setActions(Action[] actions) {
		this.actions = actions;
	}

	public Action[] getActions() {
		return actions;
	}

	public boolean isExpanded() {
		return expanded == null ? false : expanded;
	}

	public void setExpanded(boolean e) {
		this.expanded = e;
	}

	public boolean isShowWeather() {
		return this.showWeather == null ? false : this.showWeather;
	}

	public void setShowWeather(boolean showWeather) {
		this.showWeather = showWeather;
	}

	public WeatherData getWeatherData() {
		return this.weatherData;
	}

	public void setWeatherData(WeatherData weatherData) {
		this.weatherData = weatherData;
	}

	public boolean getShowCurrentLocation() {
		return this.showCurrentLocation == null ? false : this.showCurrentLocation;
	}

	public void setPreventLocationChanges(boolean preventLocationChanges) {
		this.preventLocationChanges = preventLocationChanges;
	}

    public void setPreventNavigation(boolean preventNavigation) {
        this.preventNavigation = preventNavigation;
    }

    public boolean getPreventNavigation() {
        return preventNavigation == null ? false : preventNavigation;
    }

	public void setActionTriggered(Date actionTriggered) {
		this.actionTriggered = actionTriggered;
	}

	public Date getActionTriggered() {
		return this.actionTriggered;
	}

	public Boolean getCurrent() {
		return this.current;
	}

	public void setCurrent(Boolean current) {
		this.current = current;
	}

	public Boolean getAvoidDifficultManeuversInRerouting() {
	    return avoidDifficultManeuversInRerouting;
	}

	public Boolean getAvoidDifficultManeuversInInitialRouting() {
		return avoidDifficultManeuversInInitialRouting;
	}

	public void setStopStatus(String stopStatus) {
		this.stopStatus = stopStatus;
	}

	public String getStopStatus() {
		return stopStatus;
	}

	public boolean hasLatLng() {
		// True only when a Coordinate exists and both latitude and longitude are non-null; a
		// location with only a latitude returns false.
		return getLocation() != null && getLocation().getLatitude() != null && getLocation().getLongitude() != null;
	}

	public boolean getPreventLocationChanges() {
		return preventLocationChanges == null ? false : preventLocationChanges;
	}

	public Coordinate getOriginalLocation() {
		return originalLocation;
	}

	public void setRecommendations(List<Recommendation> recommendations) {
		this.recommendations = recommendations;
	}

	public List<Recommendation> getRecommendations() {
		return recommendations;
	}

	public Boolean getIgnoreRecommendations() {
		// Unlike the other flag getters this returns a boxed Boolean, but null still maps to
		// false.
		return ignoreRecommendations == null ? false : ignoreRecommendations;
	}

	/**
	 * True only when location changes are allowed and at least one recommendation exists;
	 * otherwise it logs both flags and returns false.
	 */
	public boolean showRecommendations() {
		if (!preventLocationChanges && recommendations != null && recommendations.size() > 0) {
			return true;
		} else {
			Log.d(LOG_TAG,"Don't show recommendations: " +preventLocationChanges+", "+ignoreRecommendations);

			return false;
		}
	}

	/**
	 * Returns true at the first recommendation whose prompt is set; a null or empty list, or
	 * prompts that are all false or null, give false.
	 */
	public boolean showRecommendationPrompt() {
		if (recommendations != null && recommendations.size() > 0) {
			for ( Recommendation recommendation : recommendations) {
				if (recommendation.getPrompt()) {
					return true;
				}
			}
		}
		return false;
	}

	public Long getInternalStopNumber() {
		// A negative value means unset: with internalStopNumber -1 and stopNumber 4 the result is
		// 4, with internalStopNumber 7 it is 7.
		return internalStopNumber < 0 ? stopNumber : internalStopNumber;
	}

	public void setInternalStopNumber(Long internalStopNumber) {
		this.internalStopNumber = internalStopNumber;
	}

	public String getCreatorUuid() {
			return creatorUuid;
	}

    public void setPoiDetails(Poi poi) {
            this.poiDetails = poi;
    }

    public Poi getPoiDetails() {
            return poiDetails;
    }

    /**
     * A stop counts as user-created exactly when creatorUuid is non-null; an empty string still
     * counts.
     */
    public boolean isUserStop() {
        return creatorUuid != null;
    }
    public void setIsVia(boolean isVia) {
        this.isVia = isVia;
    }
    public boolean isVia() {
        return isVia != null && isVia;
    }

    public void setRouter(JsonObject router) {
            this.router = router;
    }

    public JsonObject getRouter() {
            return router;
    }

    public boolean isTrafficRerouting() {
           // Traffic rerouting is on only for a positive polling interval; 0 or null gives false.
           return alternateRoutePollingSeconds != null && alternateRoutePollingSeconds > 0;
    }

    public int getAlternateRoutePollingSeconds() {
        return alternateRoutePollingSeconds;
    }

    public void setAlternateRoutePollingSeconds(int alternateRoutePollingSeconds) {
        this.alternateRoutePollingSeconds = alternateRoutePollingSeconds;
    }

    public boolean isHereStandardRouter() {
        // Checks router and the engine key before reading the key as a string, so either one
        // missing gives false; otherwise the result is true only for the one literal engine name.
        return router != null && router.get(KEY_ROUTER_ENGINE) != null && "here-standard-router".equals(router.get(KEY_ROUTER_ENGINE).getAsString());
    }

    public void setEnableMapInteractionInNavigation(boolean enable) {
        enableMapInteractionInNavigation = enable;
    }

    public Boolean isEnableMapInteractionInNavigation() {
        return enableMapInteractionInNavigation != null && enableMapInteractionInNavigation;
    }

    public void setGeofences(List<Geofence> geofences) {
        this.geofences = geofences;
    }
    public List<Geofence> getGeofences() {
        return geofences;
    }

    public JsonObject getHereStandardOptions() {
        // Null when router is missing or has no options key; an options value that is not a JSON
        // object makes getAsJsonObject throw.
        return  router != null && router.has("options") ? router.get("options").getAsJsonObject() : null;
    }

    public String getEleosSimulatedGpx() {
        // A missing or non-object custom reaches this line as an empty object, so the has check
        // fails and the result is null.
        JsonObject custom = getCustom();
        return custom != null && custom.has(ELEOS_SIMULATED_GPX) ? custom.get(ELEOS_SIMULATED_GPX).getAsJsonPrimitive().getAsString() : null;
    }

    public void setSimulatedGpxString(String gpx) {
        // Writes into the object getCustom returned and stores it back, which keeps the key when
        // getCustom had to create a new object; a non-object custom is replaced by an object
        // holding only this key.
        JsonObject custom = getCustom();
        if (custom == null) {
            custom = new JsonObject();
        }
        custom.addProperty(ELEOS_SIMULATED_GPX, gpx);
        this.custom = custom;
    }

    public Double getEleosSimualtedGpxSpeed() {
        JsonObject custom = getCustom();
        // Same lookup as the GPX text, read as a double: a stored 1.5 returns 1.5, while a
        // non-numeric string makes Gson throw.
        return custom != null && custom.has(ELEOS_SIMULATED_GPX_SPEED) ? custom.get(ELEOS_SIMULATED_GPX_SPEED).getAsJsonPrimitive().getAsDouble() : null;
    }
    public Double getEleosSimualtedGpxSpeedFactor() {
        JsonObject custom = getCustom();

        return custom != null && custom.has(ELEOS_SIMULATED_GPX_SPEED_FACTOR)
                ? custom.get(ELEOS_SIMULATED_GPX_SPEED_FACTOR).getAsJsonPrimitive().getAsDouble() : null;
    }

    /**
     * Same store-back pattern as setSimulatedGpxString, applied to the speed factor key.
     */
    public void setSimulatedGpxSpeedFactor(double val) {
        JsonObject custom = getCustom();
        if (custom == null) {
            custom = new JsonObject();
        }
        custom.addProperty(ELEOS_SIMULATED_GPX_SPEED_FACTOR, val);
        this.custom = custom;
    }

    /**
     * The platform uses this to rebuild a Stop from a parcel through the private constructor.
     */
    public static Creator<Stop> CREATOR = new Creator<Stop>() {
		public Stop createFromParcel(Parcel parcel) {
			return new Stop(parcel);
		}

		public Stop[] newArray(int size) {
			return new Stop[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A null stopNumber is sent as -1, which the reading constructor turns back into null.
		if (stopNumber == null) {
			parcel.writeLong(-1);
		} else {
			parcel.writeLong(stopNumber);
		}
		parcel.writeString(name);
		parcel.writeString(address);
		parcel.writeString(city);
		parcel.writeString(state);
		parcel.writeString(postalCode);
		parcel.writeString(country);
		parcel.writeParcelable(location, 0);
		parcel.writeParcelable(contact, 0);
		parcel.writeString(billOfLadingNumber);
		parcel.writeString(specialNotes);
		parcel.writeString(stopType);
		parcel.writeString(stopTypeLabel);
		parcel.writeString(product);
		parcel.writeString(purchaseOrder);
		parcel.writeValue(weight);
		parcel.writeValue(pieces);
		parcel.writeValue(pallets);
		parcel.writeParcelable(timeWindow, 0);
		// Null lists and arrays are accepted here; createTypedArrayList returns null for a list
		// written as null.
		parcel.writeTypedList(identifiers);
		parcel.writeTypedArray(actions, 0);
		parcel.writeValue(expanded);
		parcel.writeValue(showWeather);
		parcel.writeParcelable(weatherData, 0);
		parcel.writeValue(showCurrentLocation);
		parcel.writeValue(preventNavigation);
		// A null date is sent as 0; on read, 0 becomes null, so a date exactly at the epoch also
		// comes back as null.
		parcel.writeLong(actionTriggered == null ? 0 : actionTriggered.getTime());
		parcel.writeValue(current);
		parcel.writeValue(avoidDifficultManeuversInRerouting);
		parcel.writeValue(avoidDifficultManeuversInInitialRouting);
		// custom and router cross the parcel as JSON text produced by Gson and are parsed back
		// with Gson by the reading constructor.
		parcel.writeString(new Gson().toJson(custom));
		parcel.writeString(stopStatus);
		parcel.writeValue(preventLocationChanges);
		parcel.writeParcelable(originalLocation, 0);
		parcel.writeTypedList(recommendations);
		parcel.writeValue(ignoreRecommendations);
		// writeLong unboxes, so internalStopNumber must be non-null here; its default of -1
		// satisfies that.
		parcel.writeLong(internalStopNumber);
		parcel.writeString(creatorUuid);
		parcel.writeParcelable(poiDetails, 0);
		parcel.writeValue(isVia);
		parcel.writeString(new Gson().toJson(router));
		// writeInt unboxes as well, so the polling interval must be non-null when the stop is
		// parcelled.
		parcel.writeInt(alternateRoutePollingSeconds);
        parcel.writeValue(enableMapInteractionInNavigation);
        parcel.writeTypedList(geofences);
	}

	/**
	 * Reads run in exactly the order writeToParcel writes them; Boolean flags read with readValue
	 * may come back null, which their getters treat as false.
	 */
	private Stop(Parcel parcel) {
		stopNumber = parcel.readLong();
		// Any negative value, not only -1, is read back as null.
		if (stopNumber < 0) {
			stopNumber = null;
		}
		name = parcel.readString();
		address = parcel.readString();
		city = parcel.readString();
		state = parcel.readString();
		postalCode = parcel.readString();
		country = parcel.readString();
		location = parcel.readParcelable(Coordinate.class.getClassLoader());
		contact = parcel.readParcelable(Contact.class.getClassLoader());
		billOfLadingNumber = parcel.readString();
		specialNotes = parcel.readString();
		stopType = parcel.readString();
		stopTypeLabel = parcel.readString();
		product = parcel.readString();
		purchaseOrder = parcel.readString();
		weight = (Long)parcel.readValue(Long.class.getClassLoader());
		pieces = (Long)parcel.readValue(Long.class.getClassLoader());
		pallets = (Long)parcel.readValue(Long.class.getClassLoader());
		timeWindow = parcel.readParcelable(TimeWindow.class.getClassLoader());
		identifiers = parcel.createTypedArrayList(Identifier.CREATOR);
		actions = parcel.createTypedArray(Action.CREATOR);
		expanded = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
		showWeather = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
		weatherData = parcel.readParcelable(WeatherData.class.getClassLoader());
		showCurrentLocation = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		preventNavigation = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		long actionTriggeredLong = parcel.readLong();
		// Restores the 0-for-null encoding used by writeToParcel.
		actionTriggered = actionTriggeredLong == 0 ? null : new Date(actionTriggeredLong);
		current = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		avoidDifficultManeuversInRerouting = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		avoidDifficultManeuversInInitialRouting = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		// A custom string that fails to parse is logged and dropped instead of aborting the read;
		// readString has already moved past it, so later reads stay aligned.
		try {
			custom = new Gson().fromJson(parcel.readString(), JsonObject.class);
		} catch (Exception e) {
			Log.e(LOG_TAG,e.getMessage());
			custom = null;
		}
		stopStatus = parcel.readString();
		preventLocationChanges = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		originalLocation = parcel.readParcelable(Coordinate.class.getClassLoader());
		recommendations = parcel.createTypedArrayList(Recommendation.CREATOR);
		ignoreRecommendations = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		internalStopNumber = parcel.readLong();
		creatorUuid = parcel.readString();
		poiDetails = parcel.readParcelable(SourceRecord.class.getClassLoader());
		isVia = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
		// Same recovery for router, without logging.
		try {
			router = new Gson().fromJson(parcel.readString(), JsonObject.class);
		} catch (Exception ex) {
		    router = null;
		}
		// Read as a plain int, so after unparcelling the field is never null.
		alternateRoutePollingSeconds = parcel.readInt();
		enableMapInteractionInNavigation = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
        geofences = parcel.createTypedArrayList(Geofence.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

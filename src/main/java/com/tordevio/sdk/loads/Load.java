package com.tordevio.sdk.loads;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordevio.app.search.Poi;
import com.tordevio.sdk.util.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A load as the backend sends it (read by LoadManager.createGson from snake_case JSON), plus the
 * state the app keeps on it: a pending workflow action, pending offline workflows and location
 * updates. The field order shared by writeToParcel and Load(Parcel) is the parcel format, so both
 * must change together.
 */
public class Load implements Parcelable {

    protected String id;
    protected String orderNumber;
    protected String displayIdentifier;
    /**
     * The prefix shown before the display identifier, for example "Trip #". Null means the app's
     * own load-number label is used.
     */
    protected String displayIdentifierTitle;
    protected String status;
    protected String customerName;
    protected String shortShipper;
    protected String shortConsignee;
    protected String specialNotes;
    /**
     * True for the load the driver is working now; it is marked in the list.
     */
    protected Boolean current;
    /**
     * False moves the load from the active list to the history. Missing counts as active.
     */
    protected Boolean active;
    protected List<Identifier> identifiers;
    protected List<Stop> stops;
    protected Action[] actions;
    protected List<Attachment> attachments;
    protected String loadVersionUuid;
    protected String workflowCode;
    protected String offlineWorkflowJavascriptUrl;
    protected Boolean tripPlannerEnabled;
    protected Boolean preventTripEdits;
    protected Boolean hideTotalMiles;
    protected Boolean allowReportingIssueInNavigation;
    protected List<TripPolicy> tripPolicies;
    protected List<SearchLayer> searchLayers;
    protected Boolean locationUpdatesEnabled;
    protected Boolean locationUpdatesActive;
    /**
     * Minutes between location updates. Null or 0 is shown and started as 30.
     */
    protected Integer locationUpdatesInterval;
    protected String locationUpdatesDisplayName;
    protected Boolean allowBackgroundLocationUpdates;

    // Kept by the app; the backend does not send these.
    protected Date actionTriggered;
    protected Boolean hasPendingWorkflows;
    protected Date locationUpdatedAt;

    public Load() {

    }

    public String getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getDisplayIdentifier() {
        return displayIdentifier;
    }

    public String getDisplayIdentifierTitle() {
        return displayIdentifierTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getShortShipper() {
        return shortShipper;
    }

    public String getShortConsignee() {
        return shortConsignee;
    }

    public String getSpecialNotes() {
        return specialNotes;
    }

    public boolean isCurrent() {
        return current != null && current;
    }

    public boolean isActive() {
        return active == null || active;
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public Action[] getActions() {
        return actions;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getLoadVersionUuid() {
        return loadVersionUuid;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public String getOfflineWorkflowJavascriptUrl() {
        return offlineWorkflowJavascriptUrl;
    }

    public boolean isTripPlannerEnabled() {
        return tripPlannerEnabled != null && tripPlannerEnabled;
    }

    public boolean isPreventTripEdits() {
        return preventTripEdits != null && preventTripEdits;
    }

    public boolean getHideTotalMiles() {
        return hideTotalMiles != null && hideTotalMiles;
    }

    public boolean getAllowReportingIssueInNavigation() {
        return allowReportingIssueInNavigation != null && allowReportingIssueInNavigation;
    }

    /**
     * Null when the load has no policies, which hides the trip planner's policy button.
     */
    public List<TripPolicy> getTripPolicies() {
        return tripPolicies;
    }

    /**
     * Null when the load offers no search, which hides the trip planner's search.
     */
    public List<SearchLayer> getSearchLayers() {
        return searchLayers;
    }

    public boolean isLocationUpdatesEnabled() {
        return locationUpdatesEnabled != null && locationUpdatesEnabled;
    }

    public boolean isLocationUpdatesActive() {
        return locationUpdatesActive != null && locationUpdatesActive;
    }

    public void setLocationUpdatesActive(boolean active) {
        this.locationUpdatesActive = active;
    }

    public Integer getLocationUpdatesInterval() {
        return locationUpdatesInterval;
    }

    public String getLocationUpdatesDisplayName() {
        return locationUpdatesDisplayName;
    }

    public boolean isAllowBackgroundLocationUpdates() {
        return allowBackgroundLocationUpdates != null && allowBackgroundLocationUpdates;
    }

    public Date getLocationUpdatedAt() {
        return locationUpdatedAt;
    }

    public void setLocationUpdatedAt(Date locationUpdatedAt) {
        this.locationUpdatedAt = locationUpdatedAt;
    }

    /**
     * Set while a load-level workflow action is on its way; the detail screen shows progress for
     * it until clearWorkflowActions.
     */
    public Date getActionTriggered() {
        return actionTriggered;
    }

    public void setActionTriggered(Date actionTriggered) {
        this.actionTriggered = actionTriggered;
    }

    public boolean hasPendingWorkflows() {
        return hasPendingWorkflows != null && hasPendingWorkflows;
    }

    public void setHasPendingWorkflows(boolean hasPendingWorkflows) {
        this.hasPendingWorkflows = hasPendingWorkflows;
    }

    /**
     * Clears the triggered mark of the load and of every stop, so no action shows as running.
     */
    public void clearWorkflowActions() {
        actionTriggered = null;
        if (stops != null) {
            for (Stop stop : stops) {
                stop.setActionTriggered(null);
            }
        }
    }

    /**
     * The stops ordered by internal stop number, which places vias between the stops they lead
     * to. Stops without a number come last. Never null; the result is a new list.
     */
    public List<Stop> getSortedStopList() {
        List<Stop> sorted = stops == null ? new ArrayList<>() : new ArrayList<>(stops);
        Collections.sort(sorted, new Comparator<Stop>() {
            @Override
            public int compare(Stop a, Stop b) {
                Long na = a.getInternalStopNumber();
                Long nb = b.getInternalStopNumber();
                if (na == null) {
                    return nb == null ? 0 : 1;
                }
                return nb == null ? -1 : na.compareTo(nb);
            }
        });
        return sorted;
    }

    /**
     * Finds a stop by the number the backend gave it; null when none has it.
     */
    public Stop getStop(Long stopNumber) {
        if (stops != null && stopNumber != null) {
            for (Stop stop : stops) {
                if (stopNumber.equals(stop.getStopNumber())) {
                    return stop;
                }
            }
        }
        return null;
    }

    /**
     * Finds a stop by its internal stop number (which falls back to the stop number); null when
     * none has it.
     */
    public Stop getStopByInternal(Long internalStopNumber) {
        if (stops != null && internalStopNumber != null) {
            for (Stop stop : stops) {
                if (internalStopNumber.equals(stop.getInternalStopNumber())) {
                    return stop;
                }
            }
        }
        return null;
    }

    /**
     * Finds the stop a load change with this uuid created; null when none did.
     */
    public Stop getStopByCreator(String creatorUuid) {
        if (stops != null && creatorUuid != null) {
            for (Stop stop : stops) {
                if (creatorUuid.equals(stop.getCreatorUuid())) {
                    return stop;
                }
            }
        }
        return null;
    }

    /**
     * The stop marked current, or null.
     */
    public Stop getCurrentStop() {
        if (stops != null) {
            for (Stop stop : stops) {
                if (stop.getCurrent() != null && stop.getCurrent()) {
                    return stop;
                }
            }
        }
        return null;
    }

    public boolean isFirstStop(Stop stop) {
        List<Stop> sorted = getSortedStopList();
        return !sorted.isEmpty() && sorted.get(0) == stop;
    }

    public boolean isLastStop(Stop stop) {
        List<Stop> sorted = getSortedStopList();
        return !sorted.isEmpty() && sorted.get(sorted.size() - 1) == stop;
    }

    /**
     * The vias a route to the given stop passes: those sorted after the previous real stop and
     * before this one. Empty when there are none or the stop is unknown.
     */
    public List<Stop> getViasBefore(Long internalStopNumber) {
        List<Stop> vias = new ArrayList<>();
        for (Stop stop : getSortedStopList()) {
            if (internalStopNumber != null && internalStopNumber.equals(stop.getInternalStopNumber())) {
                return vias;
            }
            if (stop.isVia()) {
                vias.add(stop);
            } else {
                vias.clear();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The keys of the places the stops were added from, so the trip planner does not draw a
     * place that is already a stop.
     */
    public List<String> getStopSources() {
        List<String> sources = new ArrayList<>();
        if (stops != null) {
            for (Stop stop : stops) {
                Poi poi = stop.getPoiDetails();
                if (poi != null && poi.getKey() != null) {
                    sources.add(poi.getKey());
                }
            }
        }
        return sources;
    }

    /**
     * True when any stop shows its weather.
     */
    public boolean isWeatherShown() {
        if (stops != null) {
            for (Stop stop : stops) {
                if (stop.isShowWeather()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All the stops' geofences in one list, or null when no stop has any.
     */
    public List<Geofence> collectGeofences() {
        List<Geofence> fences = new ArrayList<>();
        if (stops != null) {
            for (Stop stop : stops) {
                if (stop.getGeofences() != null) {
                    fences.addAll(stop.getGeofences());
                }
            }
        }
        return fences.isEmpty() ? null : fences;
    }

    public static Creator<Load> CREATOR = new Creator<Load>() {
        public Load createFromParcel(Parcel parcel) {
            return new Load(parcel);
        }

        public Load[] newArray(int size) {
            return new Load[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(orderNumber);
        parcel.writeString(displayIdentifier);
        parcel.writeString(displayIdentifierTitle);
        parcel.writeString(status);
        parcel.writeString(customerName);
        parcel.writeString(shortShipper);
        parcel.writeString(shortConsignee);
        parcel.writeString(specialNotes);
        // writeValue keeps null for the boxed fields.
        parcel.writeValue(current);
        parcel.writeValue(active);
        parcel.writeTypedList(identifiers);
        parcel.writeTypedList(stops);
        parcel.writeTypedArray(actions, 0);
        parcel.writeTypedList(attachments);
        parcel.writeString(loadVersionUuid);
        parcel.writeString(workflowCode);
        parcel.writeString(offlineWorkflowJavascriptUrl);
        parcel.writeValue(tripPlannerEnabled);
        parcel.writeValue(preventTripEdits);
        parcel.writeValue(hideTotalMiles);
        parcel.writeValue(allowReportingIssueInNavigation);
        parcel.writeTypedList(tripPolicies);
        parcel.writeTypedList(searchLayers);
        parcel.writeValue(locationUpdatesEnabled);
        parcel.writeValue(locationUpdatesActive);
        parcel.writeValue(locationUpdatesInterval);
        parcel.writeString(locationUpdatesDisplayName);
        parcel.writeValue(allowBackgroundLocationUpdates);
        // A null date is written as -1 and read back as null.
        parcel.writeLong(actionTriggered == null ? -1 : actionTriggered.getTime());
        parcel.writeValue(hasPendingWorkflows);
        parcel.writeLong(locationUpdatedAt == null ? -1 : locationUpdatedAt.getTime());
    }

    /**
     * Reads fields in exactly the write order.
     */
    private Load(Parcel parcel) {
        id = parcel.readString();
        orderNumber = parcel.readString();
        displayIdentifier = parcel.readString();
        displayIdentifierTitle = parcel.readString();
        status = parcel.readString();
        customerName = parcel.readString();
        shortShipper = parcel.readString();
        shortConsignee = parcel.readString();
        specialNotes = parcel.readString();
        current = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        active = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        identifiers = parcel.createTypedArrayList(Identifier.CREATOR);
        stops = parcel.createTypedArrayList(Stop.CREATOR);
        actions = parcel.createTypedArray(Action.CREATOR);
        attachments = parcel.createTypedArrayList(Attachment.CREATOR);
        loadVersionUuid = parcel.readString();
        workflowCode = parcel.readString();
        offlineWorkflowJavascriptUrl = parcel.readString();
        tripPlannerEnabled = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        preventTripEdits = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        hideTotalMiles = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        allowReportingIssueInNavigation = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        tripPolicies = parcel.createTypedArrayList(TripPolicy.CREATOR);
        searchLayers = parcel.createTypedArrayList(SearchLayer.CREATOR);
        locationUpdatesEnabled = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        locationUpdatesActive = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        locationUpdatesInterval = (Integer) parcel.readValue(Integer.class.getClassLoader());
        locationUpdatesDisplayName = parcel.readString();
        allowBackgroundLocationUpdates = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        long triggered = parcel.readLong();
        actionTriggered = triggered == -1 ? null : new Date(triggered);
        hasPendingWorkflows = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        long updated = parcel.readLong();
        locationUpdatedAt = updated == -1 ? null : new Date(updated);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds the hours-of-service data shown for a driver: grouped clock line items, links, scripts, an
 * action and a state. Items are stored as a list of groups, and getHosItems flattens them for
 * hasImportant, getLimitsDrivingRange and outside alert checks. getState reports EXPIRED once the
 * expires time has passed, whatever state was set.
 */
package com.tordevio.app.inmotion;

import android.util.Log;

import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.Action;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class HOSInfo {

    private static final String LOG_TAG = HOSInfo.class.getName();

    public enum State {
        UNKNOWN,
        FAILED,
        CURRENT,
        EXPIRED
    }

    /**
     * The outer list holds groups of clock items; null groups are skipped when flattened.
     */
    public List<List<LineItem>> hosItemsList;

    public Date expires;
    public Date refreshAt;
    public String url;
    public String logoutJavascript;
    public String spinnerJavascript;
    public Action manageAction;
    public Boolean allowTeamDriver;

    private State mState = State.UNKNOWN;
    public String noauth_url;

    // GEOTAB stuff
    public String violationPromptText;

    public void setHosItemsList(List<List<LineItem>> itemsList) {
        this.hosItemsList = itemsList;
    }

    // Wraps a single list of items as the only entry of the items list
    public void setHosItems(List<LineItem> items) {
        // Wraps the list as the only group; a null argument still makes one null group, so
        // getHosItems then returns an empty list rather than null.
        this.hosItemsList = new ArrayList<List<LineItem>>();
        this.hosItemsList.add(0, items);
    }

    public List<LineItem> getHosItems() {

        if (hosItemsList == null)
            return null;

        // A new list on each call, so changing it does not alter the stored groups.
        List<LineItem> returnList = new ArrayList<LineItem>();
        for(List<LineItem> item : hosItemsList){
            if (item != null)
                returnList.addAll(item);
        }

        return returnList;
    }

    public List<List<LineItem>> getHosItemsList(){
        return hosItemsList;
    }

    public boolean hasImportant() {
        List<LineItem> hosItems = getHosItems();
        if (hosItems != null) {
            for (LineItem item : hosItems) {
                if (item.getImportant() != null && item.getImportant()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets a value for the first LineItem that is flagged as limiting the driving range.
     *
     * @return a long if we can find the line and convert its value, or null otherwise
     */
    public Long getLimitsDrivingRange() {
        List<LineItem> hosItems = getHosItems();
        if (hosItems != null) {
            for (LineItem item : hosItems) {
                if (item.getLimitsDrivingRange() != null && item.getLimitsDrivingRange()) {
                    try {
                        // A DURATION value is parsed and returned as is; a STRING item with
                        // durationSeconds gives epoch millis of now plus those seconds; any other
                        // value is read as a UTC date-time and gives millis from now, negative
                        // once passed.
                        if (LineItem.Type.DURATION.toString().equals(item.getValueType())) {
                            long seconds = Long.parseLong(item.getValue());
                            return seconds;
                        } else if (LineItem.Type.STRING.toString().equalsIgnoreCase(item.getValueType()) && item.getDurationSeconds() != null) {
                            Calendar futureCalendar = Calendar.getInstance();
                            futureCalendar.add(Calendar.SECOND, item.getDurationSeconds().intValue());
                            return futureCalendar.getTime().getTime();
                        } else {
                            // Otherwise the value is a DateTime string; return the millis until then
                            Date then = new DateTime(item.getValue(), DateTimeZone.UTC).toDate();
                            Date now = new Date();
                            long milliSeconds = then.getTime() - now.getTime();
                            return milliSeconds;
                        }
                    } catch (Exception e) {
                        // Any parse failure returns null at once, without trying later flagged
                        // items.
                        Log.e(LOG_TAG, "Error converting date: " + e.getMessage());
                        return null;
                    }
                }
            }
        }

        return null;
    }

    public void setState(State state) {
        this.mState = state;
    }

    public State getState() {
        Date currentDate = new Date();
        // The check runs on every read and the result is stored, so once EXPIRED only setState
        // changes it.
        if (expires != null && currentDate.after(expires)) {
            mState = State.EXPIRED;
        }
        return mState;
    }

    public boolean isCurrent() {
        return true;
    }

}

/*
 * A Gson target for the driver-status JSON, with snake_case keys mapped by @SerializedName and the
 * other fields by their own names.
 */
package com.tordevio.app.inmotion;

import com.tordevio.sdk.loads.dao.LineItem;
import com.tordevio.sdk.util.Action;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DriverStatusResponse {

    public Boolean driving;
    public Date expires;
    @SerializedName("hours_of_service_url") public String hosUrl;
    @SerializedName("hours_of_service_no_credentials_url") public String hosUrlNoCreds;
    @SerializedName("hoursOfService") public List<LineItem> hoursOfService;
    /**
     * An int, so it stays 0 when the key is absent.
     */
    @SerializedName("recheck_interval_ms") public int recheckInterval;
    @SerializedName("allow_team_driver") public Boolean allowTeamDriver;
    @SerializedName("manage_action") public Action manageAction;
    @SerializedName("refresh_at") public Date refreshAt;

}

/*
 * Carries the data of an add-stop load change: a target coordinate, optionally with
 * point-of-interest details, or a condensed copy of an existing stop whose location becomes the
 * coordinate. Only the location can be read back, and the command identifies itself by its fixed
 * command string.
 */
package com.tordevio.app.loads.command;

import com.tordevio.app.search.Poi;
import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Stop;

public class AddStopCommand implements LoadChangeCommand {
    public final static String COMMAND_STRING = "add_stop";

    private Coordinate location;
    private Poi poiDetails;
    /**
     * Boxed, so it stays null unless the Stop constructor sets it to true.
     */
    private Boolean addedBySearch;
    private AbbreviatedStop stop; 
    private boolean capturedFromCurrentLocation;
    
    public AddStopCommand(Coordinate location) {
        this.location = location;
    }
    
    public AddStopCommand(Coordinate location, Poi poiDetails) {
        this.location = location;
        this.poiDetails = poiDetails; 
    }
    
    public AddStopCommand(Stop stop) {
        this.stop = new AbbreviatedStop(stop);
        this.location = this.stop.location;
        addedBySearch = true;
    }
    
    /**
     * Ignores its argument; the stop held here is set only by the Stop constructor.
     */
    @Override
    public void setStop(Stop stop) {

    }
    
    public void setLocation(Coordinate location) {
        this.location = location;
    }
    
    public void setCapturedFromCurrentLocation(boolean capturedFromCurrentLocation) {
        this.capturedFromCurrentLocation = capturedFromCurrentLocation;
    }
    
    
    public Coordinate getLocation() {
        return location;
    }

    @Override
    public String getCommandString() {
        return COMMAND_STRING;
    }

}

package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Stop;

/**
 * The parts of a stop a load change carries: what identifies it and where it is.
 */
public class AbbreviatedStop {
    Long stopNumber;
    Long internalStopNumber;
    String creatorUuid;
    String name;
    String address;
    String city;
    String state;
    String postalCode;
    Coordinate location;

    public AbbreviatedStop(Stop stop) {
        stopNumber = stop.getStopNumber();
        internalStopNumber = stop.getInternalStopNumber();
        creatorUuid = stop.getCreatorUuid();
        name = stop.getName();
        address = stop.getAddress();
        city = stop.getCity();
        state = stop.getState();
        postalCode = stop.getPostalCode();
        location = stop.getLocation();
    }
}

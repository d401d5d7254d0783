package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.Stop;

/**
 * Load change that adds a via point, a location the route must pass through, at a coordinate.
 */
public class AddViaCommand implements LoadChangeCommand {
    public final static String COMMAND_STRING = "add_via";

    private Coordinate location;
    private AbbreviatedStop stop;

    public AddViaCommand(Coordinate location) {
        this.location = location;
    }

    @Override
    public void setStop(Stop stop) {
        this.stop = new AbbreviatedStop(stop);
    }

    @Override
    public String getCommandString() {
        return COMMAND_STRING;
    }
}

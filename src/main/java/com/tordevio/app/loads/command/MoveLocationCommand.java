package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.Coordinate;
import com.tordevio.sdk.loads.SourceRecord;
import com.tordevio.sdk.loads.Stop;

/**
 * Load change that moves a stop's pin to a new coordinate, either dragged by the driver or taken
 * from an accepted recommendation, whose source record is then kept.
 */
public class MoveLocationCommand implements LoadChangeCommand {
    public final static String COMMAND_STRING = "move_location";

    private Coordinate location;
    private SourceRecord sourceRecord;
    private AbbreviatedStop stop;

    public MoveLocationCommand(Coordinate location) {
        this.location = location;
    }

    public MoveLocationCommand(Coordinate location, SourceRecord sourceRecord) {
        this.location = location;
        this.sourceRecord = sourceRecord;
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

package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.Stop;

/**
 * Load change that moves a stop to another place in the load's stop order: the position, from 0,
 * it takes in the sorted stops.
 */
public class MoveStopCommand implements LoadChangeCommand {
    public final static String COMMAND_STRING = "move_stop";

    private int position;
    private AbbreviatedStop stop;

    public MoveStopCommand(int position) {
        this.position = position;
    }

    @Override
    public void setStop(Stop stop) {
        this.stop = new AbbreviatedStop(stop);
    }

    /**
     * The creator uuid of the moved stop, by which the stop is found again in the changed load;
     * null for a stop the driver did not create.
     */
    public String getCreatorUuid() {
        return stop != null ? stop.creatorUuid : null;
    }

    @Override
    public String getCommandString() {
        return COMMAND_STRING;
    }
}

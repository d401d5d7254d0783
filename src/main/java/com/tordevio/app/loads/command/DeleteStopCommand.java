package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.Stop;

/**
 * Load change that deletes a stop from the load.
 */
public class DeleteStopCommand implements LoadChangeCommand {
    public final static String COMMAND_STRING = "delete_stop";

    private AbbreviatedStop stop;

    @Override
    public void setStop(Stop stop) {
        this.stop = new AbbreviatedStop(stop);
    }

    @Override
    public String getCommandString() {
        return COMMAND_STRING;
    }
}

package com.tordevio.app.loads.command;

import com.tordevio.sdk.loads.SourceRecord;
import com.tordevio.sdk.loads.Stop;

/**
 * Load change that declines the location recommended for a stop, named by the record the
 * recommendation came from.
 */
public class IgnoreRecommendationCommand implements LoadChangeCommand {
    public final static String COMMAND_STRING = "ignore_recommendation";

    private SourceRecord sourceRecord;
    private AbbreviatedStop stop;

    public IgnoreRecommendationCommand(SourceRecord sourceRecord) {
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

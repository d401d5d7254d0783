package com.tordevio.app.search.event;

import com.tordevio.app.search.Poi;

import java.util.List;

/**
 * The points of interest PoiManager found near a place.
 */
public class PoiListReceivedEvent {
    private List<Poi> mPoiList;

    public PoiListReceivedEvent(List<Poi> poiList) {
        mPoiList = poiList;
    }

    public List<Poi> getPoiList() {
        return mPoiList;
    }
}

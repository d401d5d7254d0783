package com.tordevio.app.loads;

import com.tordevio.sdk.loads.Load;

/**
 * One row of the load list: a load, or the link to the load history.
 */
public class LoadListItem {

    public enum ItemType {
        LOAD,
        HISTORY_LINK
    }

    private final ItemType mItemType;
    private final Load mLoad;
    private final boolean mHasRescanRequests;

    public LoadListItem(Load load, boolean hasRescanRequests) {
        mItemType = ItemType.LOAD;
        mLoad = load;
        mHasRescanRequests = hasRescanRequests;
    }

    private LoadListItem() {
        mItemType = ItemType.HISTORY_LINK;
        mLoad = null;
        mHasRescanRequests = false;
    }

    public static LoadListItem historyLink() {
        return new LoadListItem();
    }

    public ItemType getItemType() {
        return mItemType;
    }

    /**
     * Null for the history link.
     */
    public Load getLoad() {
        return mLoad;
    }

    /**
     * True when documents of this load are asked to be scanned again.
     */
    public boolean hasRescanRequests() {
        return mHasRescanRequests;
    }
}

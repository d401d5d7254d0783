package com.tordevio.app.action;

import com.tordevio.sdk.util.Action;
import com.tordevio.sdk.util.IconSet;

/**
 * One row of the navigation drawer: a menu action, shown greyed when it cannot be opened now.
 */
public class DrawerItem {
    protected final Action mAction;
    protected final boolean mDisabled;

    public DrawerItem(Action action, boolean disabled) {
        mAction = action;
        mDisabled = disabled;
    }

    public Action getAction() {
        return mAction;
    }

    public String getLabel() {
        return mAction.getLabel() != null ? mAction.getLabel() : "";
    }

    public boolean isMessages() {
        return mAction.getType() == Action.Type.MESSAGES;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    /**
     * The name of a drawable of this app to use as the icon, or null.
     */
    public String getIconRef() {
        IconSet icon = mAction.getIcon();
        return icon != null ? icon.getIconRef() : null;
    }

    /**
     * The icon URL for the screen density (dpi), or null.
     */
    public String getIcon(int density) {
        IconSet icon = mAction.getIcon();
        return icon != null ? icon.forDensity(density) : null;
    }
}

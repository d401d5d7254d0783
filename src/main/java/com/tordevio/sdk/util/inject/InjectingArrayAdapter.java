package com.tordevio.sdk.util.inject;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base of the list adapters that take their dependencies from the InjectingApplication's
 * AppComponent. Each subclass injects itself in its constructor. The list is used in place, so
 * changes through the adapter change the caller's list.
 */
public abstract class InjectingArrayAdapter<T> extends ArrayAdapter<T> {

    public InjectingArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}

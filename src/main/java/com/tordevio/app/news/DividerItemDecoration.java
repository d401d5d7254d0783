package com.tordevio.app.news;

import android.content.Context;

/**
 * The theme's list divider between the rows of a RecyclerView, in the given orientation
 * (LinearLayoutManager.VERTICAL or HORIZONTAL); it is RecyclerView's own decoration.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

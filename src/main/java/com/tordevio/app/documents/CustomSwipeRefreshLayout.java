/*
 * Colours the pull-to-refresh spinner once, when the layout is built, from the tint colour string
 * that ThemeUtil gives for the context.
 */
package com.tordevio.app.documents;

import android.content.Context;
import android.graphics.Color;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordevio.app.util.ThemeUtil;

/**
 * Pull-to-refresh layout whose spinner takes the app's tint colour.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

  public CustomSwipeRefreshLayout(Context context) {
    super(context);
    // Color.parseColor throws IllegalArgumentException if the tint string is not a colour it can
    // parse.
    setColorSchemeColors(Color.parseColor(ThemeUtil.getTintColor(context)));
  }
}

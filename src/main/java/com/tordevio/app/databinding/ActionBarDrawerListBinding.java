/*
 * Binds the action_bar_drawer_list layout, whose root is the ListView itself, so getRoot and list
 * return the same view. inflate optionally adds the root to a parent, then bind checks for null
 * and casts it.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tordevio.app.R;

public final class ActionBarDrawerListBinding implements ViewBinding {
  @NonNull private final ListView rootView;

  @NonNull public final ListView list;

  private ActionBarDrawerListBinding(@NonNull ListView rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarDrawerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarDrawerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_bar_drawer_list, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the bound view as the inflated ListView rather than the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarDrawerListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup happens; a layout with a different root type fails this cast.
    ListView list = (ListView) rootView;

    return new ActionBarDrawerListBinding((ListView) rootView, list);
  }
}

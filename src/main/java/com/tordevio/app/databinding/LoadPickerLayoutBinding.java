/*
 * Wraps the inflated load_picker_layout tree, whose root is a FrameLayout holding a ListView, and
 * hands out typed references to both. Callers either use one of the two inflate methods, which
 * both end in bind, or pass an already inflated view to bind directly. bind resolves the list and
 * builds the only instance, so the fields are set once and never change.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class LoadPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadPickerLayout;

  @NonNull
  public final ListView loadPickerListView;

  private LoadPickerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadPickerLayout, @NonNull ListView loadPickerListView) {
    this.rootView = rootView;
    this.loadPickerLayout = loadPickerLayout;
    this.loadPickerListView = loadPickerListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.load_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadPickerLayoutBinding bind(@NonNull View rootView) {
    // The root itself is the layout field, so it is cast rather than looked up, because
    // findChildViewById searches only descendants and would not match the root's own id. A root of
    // another type fails here with ClassCastException.
    FrameLayout loadPickerLayout = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.load_picker_list_view;
      ListView loadPickerListView = ViewBindings.findChildViewById(rootView, R.id.load_picker_list_view);
      if (loadPickerListView == null) {
        break missingId;
      }

      return new LoadPickerLayoutBinding((FrameLayout) rootView, loadPickerLayout,
          loadPickerListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

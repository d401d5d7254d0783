/*
 * Binds the page-list header. Its LinearLayout root holds a ColoredTextView caption and a TextView
 * for the load number. inflate loads header_page_list and passes the root to bind. bind finds both
 * views by id in order and throws a NullPointerException naming the first missing id, so a
 * returned binding always holds both views.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredTextView;

public final class HeaderPageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredTextView labelLoadNumber;

  @NonNull
  public final TextView loadNumber;

  private HeaderPageListBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredTextView labelLoadNumber, @NonNull TextView loadNumber) {
    this.rootView = rootView;
    this.labelLoadNumber = labelLoadNumber;
    this.loadNumber = loadNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root proper LayoutParams while still
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.header_page_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPageListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The caption is looked up before the value, so if both are absent, label_load_number is the
      // id reported.
      id = R.id.label_load_number;
      ColoredTextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      id = R.id.load_number;
      // The assignment casts the found view to TextView, so a view of another type under
      // load_number throws ClassCastException here.
      TextView loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout at the top of header_page_list.
      return new HeaderPageListBinding((LinearLayout) rootView, labelLoadNumber, loadNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

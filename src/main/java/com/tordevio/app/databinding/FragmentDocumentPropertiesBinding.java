/*
 * Binds the fragment_document_properties layout: a LinearLayout root with a load-number label, a
 * ColoredEditText for the load number, and a ListView. inflate hands the new root to bind, which
 * finds the three children by ID in order and builds the binding only if none is missing.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.sdk.util.view.ColoredEditText;

public final class FragmentDocumentPropertiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelLoadNumber;

  @NonNull
  public final ListView list;

  /**
   * Has the same field name as the TextView in FragmentDocumentDetailBinding, but here it is an
   * editable ColoredEditText; each binding follows its own layout.
   */
  @NonNull
  public final ColoredEditText loadNumber;

  private FragmentDocumentPropertiesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelLoadNumber, @NonNull ListView list,
      @NonNull ColoredEditText loadNumber) {
    this.rootView = rootView;
    this.labelLoadNumber = labelLoadNumber;
    this.list = list;
    this.loadNumber = loadNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's own root; parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_document_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentPropertiesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.label_load_number;
      TextView labelLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelLoadNumber == null) {
        break missingId;
      }

      // A framework ID rather than one from the app's R; if the list is missing, getResourceName
      // reports it as android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.load_number;
      ColoredEditText loadNumber = ViewBindings.findChildViewById(rootView, id);
      if (loadNumber == null) {
        break missingId;
      }

      // The root is cast only here, after all three children have been found.
      return new FragmentDocumentPropertiesBinding((LinearLayout) rootView, labelLoadNumber, list,
          loadNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

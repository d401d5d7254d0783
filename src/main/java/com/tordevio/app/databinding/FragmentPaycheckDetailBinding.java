/*
 * Binds the paycheck-detail layout, a LinearLayout root with one RecyclerView child for line
 * items. inflate builds the layout and hands its root to bind, which resolves line_item_list and
 * stores it with the root.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class FragmentPaycheckDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView lineItemList;

  private FragmentPaycheckDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView lineItemList) {
    this.rootView = rootView;
    this.lineItemList = lineItemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaycheckDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaycheckDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_paycheck_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaycheckDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This is the only lookup, so a break always leaves id at R.id.line_item_list, and the
      // exception names that id.
      id = R.id.line_item_list;
      RecyclerView lineItemList = ViewBindings.findChildViewById(rootView, id);
      if (lineItemList == null) {
        break missingId;
      }

      // The LinearLayout cast runs after the lookup succeeds, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentPaycheckDetailBinding((LinearLayout) rootView, lineItemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

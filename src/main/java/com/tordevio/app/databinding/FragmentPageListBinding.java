/*
 * Binds the page-list layout, a LinearLayout root with an add-page button, a footer divider, a
 * footer layout and a ListView, to typed fields. bind looks up four children by id and reuses the
 * root as pageListContainer, so getRoot and that field share one object. Any absent child stops
 * binding with a NullPointerException that names it.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

public final class FragmentPageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAddPage;

  /**
   * Typed as plain View, so bind accepts any view class under divider_footer.
   */
  @NonNull
  public final View dividerFooter;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout pageListContainer;

  private FragmentPageListBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAddPage,
      @NonNull View dividerFooter, @NonNull LinearLayout layoutFooter, @NonNull ListView list,
      @NonNull LinearLayout pageListContainer) {
    this.rootView = rootView;
    this.buttonAddPage = buttonAddPage;
    this.dividerFooter = dividerFooter;
    this.layoutFooter = layoutFooter;
    this.list = list;
    this.pageListContainer = pageListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order is button_add_page, divider_footer, layout_footer, then list. For example, a
      // missing layout_footer leaves id at R.id.layout_footer, and list is never searched.
      id = R.id.button_add_page;
      Button buttonAddPage = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddPage == null) {
        break missingId;
      }

      id = R.id.divider_footer;
      View dividerFooter = ViewBindings.findChildViewById(rootView, id);
      if (dividerFooter == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      // The list is found under the platform id android.R.id.list rather than an app id, so the
      // layout must declare it with that framework id; the missing-view message then reports the
      // platform resource name.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root of the wrong type surfaces
      // here as ClassCastException and not earlier.
      LinearLayout pageListContainer = (LinearLayout) rootView;

      return new FragmentPageListBinding((LinearLayout) rootView, buttonAddPage, dividerFooter,
          layoutFooter, list, pageListContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

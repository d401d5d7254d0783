/*
 * Gives typed access to the views of the activity_load_list layout, whose root is a DrawerLayout.
 * The inflate overloads build the view tree and pass its root to bind. bind looks each child up by
 * id in a fixed order and hands the results to the private constructor. The drawer tab, detail
 * container and teaser stay null when absent. The bottom sheet and loads container are required,
 * and a missing one ends bind with a NullPointerException that names its resource.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;
import com.tordevio.app.deeplink.DeepLinkBottomSheet;

public final class ActivityLoadListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @Nullable
  public final FrameLayout loadDetailContainer;

  @Nullable
  public final RelativeLayout loadTeaser;

  @NonNull
  public final DeepLinkBottomSheet loadsBottomSheet;

  @NonNull
  public final FrameLayout loadsContainer;

  private ActivityLoadListBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @Nullable DrawerTabLayoutBinding drawerTabLayout,
      @Nullable FrameLayout loadDetailContainer, @Nullable RelativeLayout loadTeaser,
      @NonNull DeepLinkBottomSheet loadsBottomSheet, @NonNull FrameLayout loadsContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.loadDetailContainer = loadDetailContainer;
    this.loadTeaser = loadTeaser;
    this.loadsBottomSheet = loadsBottomSheet;
    this.loadsContainer = loadsContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_load_list, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadListBinding bind(@NonNull View rootView) {
    // The root must be a DrawerLayout, otherwise this cast throws ClassCastException before any
    // child lookup.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // id always holds the last id looked up, so leaving this block early lets the code after it
    // report exactly which required view was missing.
    missingId: {
      id = R.id.drawer_tab_layout;
      View drawerTabLayout = ViewBindings.findChildViewById(rootView, id);
      DrawerTabLayoutBinding drawerTabLayoutBinding;
      if (drawerTabLayout != null) {
        drawerTabLayoutBinding = DrawerTabLayoutBinding.bind(drawerTabLayout);
      } else {
        drawerTabLayoutBinding = null;
      }

      // Optional views: not present in every layout configuration
      id = R.id.load_detail_container;
      FrameLayout loadDetailContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.load_teaser;
      RelativeLayout loadTeaser = ViewBindings.findChildViewById(rootView, id);

      id = R.id.loads_bottom_sheet;
      DeepLinkBottomSheet loadsBottomSheet = ViewBindings.findChildViewById(rootView, id);
      // Required view: unlike the optional views above, its absence aborts binding.
      if (loadsBottomSheet == null) {
        break missingId;
      }

      id = R.id.loads_container;
      FrameLayout loadsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadsContainer == null) {
        break missingId;
      }

      return new ActivityLoadListBinding((DrawerLayout) rootView, drawerLayout, drawerTabLayoutBinding,
          loadDetailContainer, loadTeaser, loadsBottomSheet, loadsContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

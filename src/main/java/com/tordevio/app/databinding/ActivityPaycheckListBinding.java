/*
 * Binds the paycheck-list layout: a DrawerLayout root with an optional drawer tab include and a
 * required paycheck container. inflate creates the layout detached, optionally adds it to a
 * parent, then calls bind. bind resolves children by ID and throws a NullPointerException naming
 * paycheck_container when that child is not found.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityPaycheckListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when the layout has no drawer_tab_layout child. Otherwise it is a nested binding over
   * that child.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final FrameLayout paycheckContainer;

  private ActivityPaycheckListBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @Nullable DrawerTabLayoutBinding drawerTabLayout,
      @NonNull FrameLayout paycheckContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.paycheckContainer = paycheckContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaycheckListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaycheckListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_paycheck_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaycheckListBinding bind(@NonNull View rootView) {
    // The root doubles as drawerLayout. It must be a DrawerLayout, or this cast throws
    // ClassCastException before any lookup.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    missingId: {
      // id is set even for this optional lookup, but only the paycheck container lookup can break
      // out. A missing tab layout therefore never raises the error.
      id = R.id.drawer_tab_layout;
      View drawerTabLayout = ViewBindings.findChildViewById(rootView, id);
      DrawerTabLayoutBinding drawerTabLayoutBinding;
      if (drawerTabLayout != null) {
        drawerTabLayoutBinding = DrawerTabLayoutBinding.bind(drawerTabLayout);
      } else {
        drawerTabLayoutBinding = null;
      }

      id = R.id.paycheck_container;
      FrameLayout paycheckContainer = ViewBindings.findChildViewById(rootView, id);
      if (paycheckContainer == null) {
        break missingId;
      }

      return new ActivityPaycheckListBinding((DrawerLayout) rootView, drawerLayout,
          drawerTabLayoutBinding, paycheckContainer);
    }
    // Name of the missing ID, for example package:id/paycheck_container, used in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

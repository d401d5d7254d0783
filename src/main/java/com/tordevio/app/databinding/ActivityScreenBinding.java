/*
 * Binds the screen layout, whose DrawerLayout root is exposed as drawerLayout, along with an
 * optional drawer tab include. inflate creates the layout, optionally attaches it, then calls
 * bind. bind has no required children, so it never throws a missing-view error. It fails only if
 * the root is not a DrawerLayout.
 */
package com.tordevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tordevio.app.R;

@SuppressWarnings("AnnotateJavaDocParamNullability")
public final class ActivityScreenBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when no drawer_tab_layout child exists. Otherwise it is a nested binding over that child.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  private ActivityScreenBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @Nullable DrawerTabLayoutBinding drawerTabLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenBinding bind(@NonNull View rootView) {
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    // This optional lookup does not record its ID. A missing tab layout just leaves the nested
    // binding null.
    View drawerTabLayout = ViewBindings.findChildViewById(rootView, R.id.drawer_tab_layout);
    DrawerTabLayoutBinding drawerTabLayoutBinding;
    if (drawerTabLayout != null) {
      drawerTabLayoutBinding = DrawerTabLayoutBinding.bind(drawerTabLayout);
    } else {
      drawerTabLayoutBinding = null;
    }

    return new ActivityScreenBinding((DrawerLayout) rootView, drawerLayout,
        drawerTabLayoutBinding);
  }
}

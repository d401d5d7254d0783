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

/**
 * Holds bindings for the activity_todo_list layout.
 */
public final class ActivityTodoListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Null when no view with the drawer tab layout id is found under the root, so callers must check
   * before use.
   */
  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

/**
 * Creates the binding.
 */
  private ActivityTodoListBinding(@NonNull final DrawerLayout rootView,
      @NonNull final DrawerLayout drawerLayout, @Nullable final DrawerTabLayoutBinding drawerTabLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
  }

/**
 * Returns outer-most View instance.
 */
@Override
@NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityTodoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the xml defined view for this {@link ViewBinding}.
   */
@NonNull
  public static ActivityTodoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.activity_todo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

 /**
  * Binds the provided {@link View}, then returns an instance of {@link ViewBinding}.
 */
@NonNull
  public static ActivityTodoListBinding bind(@NonNull View rootView) {
    // The root doubles as drawerLayout. A root that is not a DrawerLayout fails this cast with
    // ClassCastException.
    final DrawerLayout drawerLayout = (DrawerLayout) rootView;
    // The drawer tab layout is optional in this layout.
    final View drawerTabLayoutRootView = ViewBindings.findChildViewById(rootView, R.id.drawer_tab_layout);
    // A missing tab layout is tolerated; only one that is present gets bound.
    final DrawerTabLayoutBinding drawerTabLayoutBinding = drawerTabLayoutRootView != null
        ? DrawerTabLayoutBinding.bind(drawerTabLayoutRootView) : null;
    return new ActivityTodoListBinding((DrawerLayout) rootView, drawerLayout,
        drawerTabLayoutBinding);
  }
}

/*
 * Holds typed references to the views of the news-list layout, whose root is a DrawerLayout.
 * Callers get an instance in one of two ways. inflate creates the layout and then calls bind, or a
 * caller passes an already inflated root straight to bind. bind looks up children by ID. The
 * drawer tab include and the detail container are optional, and the news container is required, so
 * bind throws a NullPointerException naming news_container when it is absent.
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
public final class ActivityNewsListBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @Nullable
  public final DrawerTabLayoutBinding drawerTabLayout;

  @NonNull
  public final FrameLayout newsContainer;

  /**
   * Null when no news_detail_container is found, so callers must check it before use.
   */
  @Nullable
  public final FrameLayout newsDetailContainer;

  private ActivityNewsListBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout,
      @Nullable DrawerTabLayoutBinding drawerTabLayout,
      @NonNull FrameLayout newsContainer, @Nullable FrameLayout newsDetailContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerTabLayout = drawerTabLayout;
    this.newsContainer = newsContainer;
    this.newsDetailContainer = newsDetailContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and attached afterwards by hand. With attachToParent
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsListBinding bind(@NonNull View rootView) {
    // The root itself serves as drawerLayout, so the passed view must be a DrawerLayout or this
    // cast throws ClassCastException.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // Each required lookup stores its ID in id before searching. A break out of this block
    // therefore reports the exact view that was missing.
    missingId: {
      id = R.id.drawer_tab_layout;
      View drawerTabLayout = ViewBindings.findChildViewById(rootView, id);
      DrawerTabLayoutBinding drawerTabLayoutBinding;
      if (drawerTabLayout != null) {
        drawerTabLayoutBinding = DrawerTabLayoutBinding.bind(drawerTabLayout);
      } else {
        drawerTabLayoutBinding = null;
      }

      id = R.id.news_container;
      FrameLayout newsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsContainer == null) {
        break missingId;
      }

      FrameLayout newsDetailContainer = ViewBindings.findChildViewById(rootView, R.id.news_detail_container);

      return new ActivityNewsListBinding((DrawerLayout) rootView, drawerLayout, drawerTabLayoutBinding,
          newsContainer, newsDetailContainer);
    }
    // Turns the failing ID into its resource name for the exception message, for example
    // package:id/news_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
